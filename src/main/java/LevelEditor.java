/*
 * Runs an on-screen editor for a three-floor, 6×6 level grid. Each cell holds a tile kind and an
 * obstacle kind, and the level's time limit and environment are stored alongside them. The
 * constructor loads the level from three record stores, or builds and saves a default level if
 * every tile is empty. After that, the host calls handleInput and paint once per frame.
 * handleInput moves the cursor, edits cells and drives a five-entry menu and a timer dialog
 * through shared mode flags. paint renders every floor into its own offscreen image and composes
 * the visible one, sliding between two floors when the cursor crosses a floor edge. saveData
 * writes the grids back as fixed 108-byte records, plus an 8-byte record holding the time limit
 * and environment.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class LevelEditor {

    /**
     * Screen size in pixels; it sizes the three offscreen floor images and centers every text
     * line.
     */
    int              screenWidth, screenHeight;
    /**
     * Host canvas that supplies text drawing and measuring, line height, sound stopping, the
     * quickPlay flag and the game object that is started on play.
     */
    GameCanvas       canvas;
    /**
     * Level time limit shown with a "SEC." suffix. In timer mode it moves in steps of 10 between
     * 30 and 900, and it is saved together with environment.
     */
    int              timeLimit;
    /**
     * Environment index 0, 1 or 2. It selects the background image, the clear color, the lava
     * strips (2 only) and the music track started on play.
     */
    int              environment;
    /**
     * hasStartTile and hasEndTile record whether some cell holds obstacle 1 or obstacle 6; save
     * and play both require both. saving shows the overlay, and scrolling blocks input while a
     * floor slide runs.
     */
    boolean          hasStartTile, hasEndTile, saving, scrolling;
    
    /**
     * floor is 0–2, and column and row are the cursor cell 0–5. tileType (0–8) and obstacleType
     * (0–6) are copied from the cell whenever the cursor moves, so cycling starts from the cell's
     * current value. menuIndex is 0–4.
     */
    byte             floor, tileType, obstacleType, column, row, menuIndex, savingFrames;
    byte             blinkCounter;
    /**
     * gridX and gridY are the pixel position of the grid's top-left corner. scrollFrame counts
     * 0–13 during a floor slide.
     */
    int              gridX, gridY, cellWidth, cellHeight, scrollFrame;
    /**
     * One offscreen image per floor, all redrawn on every paint call.
     */
    Image            floorImage0, floorImage1, floorImage2;
    Graphics         floorGraphics0, floorGraphics1, floorGraphics2;

    Image[]          obstacleImages  = new Image[6];//index 0 is obstacleType 1 (start position etc)
    Image[]          tileImages   = new Image[8];    //index 0 is tileType 1 (flat big tile etc)
    /**
     * Tile values are 0 for a hole and 1–8 for the tile kinds named in the hint switch. Obstacles
     * use the same [floor][column][row] shape, with 0 for none and 1–6.
     */
    byte[][][]       tiles;//indexed [floor][column][row]
    byte[][][]       obstacles;    

    /**
     * One record store per data kind per level; the names come from levelNum. Each store holds its
     * data in record 1.
     */
    RecordStore mapStore, obstacleStore, timeStore;
    String   mapName, obstacleName, timeName;
    
    /**
     * Message centered below the grid. Cursor moves set it to " ", which clears the previous
     * message.
     */
    String hint = "";

    
    /**
     * Mutually exclusive input modes: the menu, the timer dialog, or plain grid editing when both
     * are false.
     */
    boolean          menuOpen, timerMode;

    /**
     * helpWidth is measured once for the scrolling help line; helpX is that line's current x
     * offset.
     */
    int helpWidth, helpX;
    String helpText =
        "PRESS 1 TO TOGGLE ENVIRONMENT.  " +
        "PRESS 3 TO TOGGLE ELEMENTS.  " +
        "PRESS 5/JOYSTICK TO DRAW A TILE.";
    
    /**
     * Order matters: the images and buffers must exist before loadData, and the store names must
     * be set before it. A failure anywhere jumps to the outer catch and leaves the rest of the
     * fields at their Java defaults.
     */
    public LevelEditor(int screenWidth, int screenHeight, int levelNum, GameCanvas canvas) {
        try {
            this.screenWidth = screenWidth;
            this.screenHeight = screenHeight;
            this.canvas = canvas;

            ////loading images
            obstacleImages[0] = Image.createImage("/pug.png");
            obstacleImages[1] = Image.createImage("/bone.png");
            obstacleImages[2] = Image.createImage("/apple.png");
            obstacleImages[3] = Image.createImage("/jump.png");
            obstacleImages[4] = Image.createImage("/pipe.png");
            obstacleImages[5] = Image.createImage("/end.png");
            
            tileImages[0] = Image.createImage("/tile1.png");
            tileImages[1] = Image.createImage("/tile2.png");
            tileImages[2] = Image.createImage("/tile3.png");
            tileImages[3] = Image.createImage("/tile4.png");
            tileImages[4] = Image.createImage("/tile5.png");
            tileImages[5] = Image.createImage("/tile6.png");
            tileImages[6] = Image.createImage("/tile7.png");
            tileImages[7] = Image.createImage("/tile8.png");
            
            floorImage0 = Image.createImage(this.screenWidth, this.screenHeight);
            floorImage1 = Image.createImage(this.screenWidth, this.screenHeight);
            floorImage2 = Image.createImage(this.screenWidth, this.screenHeight);
            floorGraphics0 = floorImage0.getGraphics();
            floorGraphics1 = floorImage1.getGraphics();
            floorGraphics2 = floorImage2.getGraphics();

            tiles = new byte[3][6][6];
            obstacles = new byte[3][6][6];

            gridX = 28;
            gridY = 24;
            
            cellWidth = 20;
            cellHeight = 20;
            scrollFrame = 0;

            obstacleType = 0;
            floor = 0;
            tileType = 0;
            obstacleType = 0;
            column = 0;
            row = 0;
            menuIndex = 0;
            hasStartTile = false;
            hasEndTile = false;
            menuOpen = false;
            timerMode = false;
            saving = false;
            scrolling = false;
            savingFrames = 0;
            blinkCounter = 0;
            
            ////initializing saving data
            mapName = "MAP" + levelNum;
            obstacleName = "OBST" + levelNum;
            timeName = "TIME" + levelNum;
            // Publishes the level number to the canvas's static state as a byte, so values above
            // 127 wrap.
            GameCanvas.levelIndex = (byte) levelNum;
            // These defaults survive only if loadData fails before reading the time record. A read
            // of an empty time record yields timeLimit 100 and environment 0.
            timeLimit = 30;
            environment = 2;

            // Measured once, so helpText must not change afterwards without remeasuring.
            helpWidth = canvas.measureText(helpText);
            helpX = 0;

            try {
                // loadData already sets the start and end flags while reading obstacles. The scan
                // below repeats that check over every cell with [floor][column][row] indexing.
                loadData();

                ////checking for start and end positions
                for (int j = 0; j < 3; ++j) {
                    for (int i = 0; i < 6; ++i) {
                        for (int k = 0; k < 6; ++k) {
                            if (obstacles[j][i][k] == 1) {
                                hasStartTile = true;
                            }
                            if (obstacles[j][i][k] == 6) {
                                hasEndTile = true;
                            }
                        }
                    }
                }

            } catch (Exception e) {
       
                // Exceptions from loadData end up here, for example a null store reference when
                // opening failed. The default-level check below still runs.
                System.out.println("kjsd " + e.toString());
           
            }

            ////if no tiles were loaded, set up a default level
            int tileFound = 0;
            
            for (int j = 0; j < 3; ++j) {
                for (int i = 0; i < 6; ++i) {
                    for (int k = 0; k < 6; ++k) {
                        if (tiles[j][i][k] != 0) {
                            tileFound = 1;
                            break;
                        }
                    }
                    
                    if (tileFound != 0) {
                        break;
                    }
                }
                
                if (tileFound != 0) {
                    break;
                }
            }
                
            // All tiles being zero covers a freshly created store, a missing record, and a level
            // that was reset and saved empty. Each of these gets the default layout.
            if (tileFound == 0) {
            
                for (int j = 0; j < 3; ++j) {
                    for (int i = 0; i < 6; ++i) {
                        for (int k = 0; k < 6; ++k) {
                            tiles[j][i][k] = 0;
                            obstacles[j][i][k] = 0;
                        }
                    }
                }

                //setting initial level arrangements
                tiles[0][0][0] = 1;
                tiles[0][1][0] = 1;
                tiles[0][2][0] = 1;
                tiles[0][3][0] = 1;
                tiles[0][4][0] = 1;
                tiles[0][5][0] = 1;

                obstacles[0][0][0] = 1;    //puts pug obstacle on start
                obstacles[0][5][0] = 6;    //puts end pos on end
                
                hasStartTile = true;
                hasEndTile = true;
                environment = 0;
                timeLimit = 100;
                
                // Persisting at once means the next load finds tiles and keeps this layout instead
                // of rebuilding it.
                saveData();
            }
            
        } catch (Exception exception) {
        
           System.out.println("Error " + exception.toString());
        
        }
    }
    
    /**
     * Checks keys in a fixed order: up, down, right, left, fire or 5, key 1, key 3, then the soft
     * key. Writing false into KeyState.keys consumes a press so it acts only once. The key 3
     * branch can return early and skip the soft-key check for that call.
     */
    public final void handleInput() {
    
        if (scrolling) {
        
            // No key is read or consumed while a floor slide animates.
            return;

        }

        if (KeyState.isPressed(KeyState.UP)) { // up

            if (menuOpen) {
            
                // Java's % keeps the sign, so from index 0 this gives -1, and the check below
                // wraps it to 4.
                menuIndex = (byte) ((menuIndex - 1) % 5);
                if (menuIndex < 0) {
                
                    menuIndex = 4;

                }

                KeyState.keys[KeyState.UP] = false;

            } else if (timerMode) {

                //change timer
                timeLimit += 10;

                if (timeLimit > 900) {
                
                    timeLimit = 900;

                }

            } else {
            
            //highlight previous tile on column
            row = (byte) ((row - 1) % 6);
            KeyState.keys[KeyState.UP] = false;
            if (row < 0) {
                row = 5;
            }
            
                    tileType = tiles[floor][column][row];             // this makes sure we scroll in the proper changing existing blocks - step 1 of 2
                    obstacleType = obstacles[floor][column][row];     // this makes sure we scroll in the proper changing existing blocks - step 2 of 2
                    // Clears the old message so it does not describe the cell just left.
                    hint = " ";

            }
        }
        
        if (KeyState.isPressed(KeyState.DOWN)) { // down
            if (menuOpen) {

                // Wraps forward: 4 + 1 gives 0.
                menuIndex = (byte) ((menuIndex + 1) % 5);
                KeyState.keys[KeyState.DOWN] = false;

            } else if (timerMode) {

                //change timer
                timeLimit -= 10;

                if (timeLimit < 30) {

                    timeLimit = 30;

                }

            } else {

                //highlight next tile on column
                row = (byte) ((row + 1) % 6);
                KeyState.keys[KeyState.DOWN] = false;

                tileType = tiles[floor][column][row];             // this makes sure we scroll in the proper changing existing blocks - step 1 of 2
                obstacleType = obstacles[floor][column][row];     // this makes sure we scroll in the proper changing existing blocks - step 2 of 2
                hint = " ";
            }
        }
        
        if (KeyState.isPressed(KeyState.RIGHT) && !menuOpen && !timerMode) {        // right

            //highlight next column
            column = (byte) ((column + 1) % 6);       // notice column going up to 6 actually represents a different floor
            KeyState.keys[KeyState.RIGHT] = false;
            
            if (column == 0) {
            
                // Example: column 5 on floor 2 moves to column 0, floor becomes (2 + 1) % 3 = 0,
                // and the slide animation starts.
                floor = (byte) ((floor + 1) % 3);
                scrolling = true;
            }

            tileType = tiles[floor][column][row];             // this makes sure we scroll in the proper changing existing blocks - step 1 of 2
            obstacleType = obstacles[floor][column][row];     // this makes sure we scroll in the proper changing existing blocks - step 2 of 2
            hint = " ";
        }

        if (KeyState.isPressed(KeyState.LEFT) && !menuOpen && !timerMode) {         // left

            //highlight previous column
            column = (byte) ((column - 1) % 6);       // notice column going below 0 actually represents a different floor
            KeyState.keys[KeyState.LEFT] = false;

                if (column < 0) {
                    // Example: column 0 on floor 0 gives column -1. floor becomes -1, which wraps
                    // to 2, column is set to 5, and the slide starts.
                    floor = (byte) ((floor - 1) % 3);

                    if (floor < 0) {    //wrap around to the top floor
                        floor = 2;
                    }

                column = 5;
                scrolling = true;
            }
            
            tileType = tiles[floor][column][row];           
            obstacleType = obstacles[floor][column][row];   
            hint = " ";

        }

        // Inside the menu, fire or 5 runs the selected entry. Outside the menu and timer mode, it
        // cycles the tile under the cursor. In timer mode it does nothing here.
        if (KeyState.isPressed(KeyState.KEY_NUM5) || KeyState.isPressed(KeyState.FIRE)) { //5 or fire button

            if (menuOpen) {

                switch (menuIndex) {
                    case 0: 

                        // Save does not write yet. It opens the timer dialog, and the soft key
                        // there performs saveData.
                        if (hasStartTile && hasEndTile) {
                            menuOpen = false;
                            timerMode = true;
                        } else {
                            // Without both a start and an end, control passes to canvas screen
                            // state 26 and the menu closes.
                            GameCanvas.screenState = 26;// start or end position missing
                            KeyState.keys[KeyState.KEY_NUM5] = false;
                            KeyState.keys[KeyState.FIRE] = false;
                            menuOpen = false;
                        }
                        KeyState.keys[KeyState.KEY_NUM5] = false;
                        KeyState.keys[KeyState.FIRE] = false;
                        break;
                    case 1: 

                        try {
                            if (hasStartTile && hasEndTile) {
                                // In quick-play mode, play only switches to screen state 22 and
                                // does not start the game here.
                                if (canvas.quickPlay) {
                                
                                    GameCanvas.screenState = 22;

                                } else {
                                
                                    // Sets canvas fields before game.init and loadLevel(1), then
                                    // moves to screen state 3. It then stops all sounds and starts
                                    // track 13, 14 or 15 for environment 0, 1 or 2, with loop
                                    // count -1.
                                    canvas.inWorldLevel = false;          
                                    GameCanvas.worldType = -1;             
                                    canvas.playingRound = false; 

                                    canvas.game.init();

                                    canvas.game.loadLevel(1);
                                    GameCanvas.screenState = 3;
                                    switch (environment) {

                                        case 0:
                                            canvas.stopAllSounds();
                                            GameCanvas.sounds[13].rewind();
                                            GameCanvas.sounds[13].setLoopCount(-1);
                                            GameCanvas.sounds[13].play();
                                            break;
                                        case 1:
                                            canvas.stopAllSounds();
                                            GameCanvas.sounds[14].rewind();
                                            GameCanvas.sounds[14].setLoopCount(-1);
                                            GameCanvas.sounds[14].play();
                                            break;
                                        case 2:
                                            canvas.stopAllSounds();
                                            GameCanvas.sounds[15].rewind();
                                            GameCanvas.sounds[15].setLoopCount(-1);
                                            GameCanvas.sounds[15].play();
                                            break;
                                        default:
                                    }

                                }
                            } else {
                                GameCanvas.screenState = 26;// start or end position missing
                                KeyState.keys[KeyState.KEY_NUM5] = false;
                                KeyState.keys[KeyState.FIRE] = false;
                            }
                            
                            menuOpen = false;
                        } catch (Exception exception) {
                        
                                System.out.println(exception.toString());
                           
                        }
                        KeyState.keys[KeyState.KEY_NUM5] = false;
                        KeyState.keys[KeyState.FIRE] = false;
                        break;
                    case 2: 

                        // Zeroes every cell on all three floors, in memory only. The stored
                        // records keep the old level until the next save.
                        for (int j = 0; j < 3; ++j) {
                        
                            for (int i = 0; i < 6; ++i) {
                            
                                for (int k = 0; k < 6; ++k) {
                                
                                    obstacles[j][k][i] = 0;
                                    tiles[j][k][i] = 0;

                                }
                            }
                        }
                        hasStartTile = false;
                        hasEndTile = false;

                        KeyState.keys[KeyState.KEY_NUM5] = false;
                        KeyState.keys[KeyState.FIRE] = false;
                        menuOpen = false;
                        break;
                    case 3: 

                        KeyState.keys[KeyState.KEY_NUM5] = false;
                        KeyState.keys[KeyState.FIRE] = false;
                        // Nulls the grids and image arrays. After this, paint and handleInput on
                        // this instance would dereference null, so the instance must not be used
                        // again.
                        releaseImages();

                        Runtime.getRuntime().gc();
                        System.gc();

                        // Screen state 2 is the main menu, with its selection reset to the first
                        // entry; in quick-play mode state 22 is used instead.
                        if (!canvas.quickPlay) {
                            GameCanvas.screenState = 2;  //exit editor (go back to main menu)
                            GameCanvas.menuIndex = 0;
                        } else {
                            GameCanvas.screenState = 22;
                        }

                        menuOpen = false;
                        break;
                    case 4: 
                        KeyState.keys[KeyState.KEY_NUM5] = false;
                        KeyState.keys[KeyState.FIRE] = false;
                        menuOpen = false;
                        break;
                    default:
                       
                }
            } else {
                if (!timerMode) {

                    KeyState.keys[KeyState.FIRE] = false;
                    KeyState.keys[KeyState.KEY_NUM5] = false;
               
                    // Cycles 0–8 starting from the cell's current value. Example: 8 gives (8 + 1)
                    // % 9 = 0, a hole.
                    if (obstacles[floor][column][row] == 0) {
                        tileType = (byte) ((tileType + 1) % 9);
                    } else {    //if an obstacle exists, tiles should be flat or thin tiles only
                        tileType = (byte) ((tileType + 1) % 9);
                 
                        // A cell with an obstacle skips the four slopes. Example: from 1 the next
                        // value is 2, which is replaced by 6, the small flat tile. A hole (0) is
                        // still reachable under an obstacle.
                        if (tileType == 2 || tileType == 3 || tileType == 4 || tileType == 5) {
                            tileType = 6;
                        }
                    }

                    // The cell is updated immediately; the hint below only names the new kind.
                    tiles[floor][column][row] = tileType;
                    switch (tileType) {
                        case 0: 
                            hint = "HOLE";
                            break;
                        case 1: 
                            hint = "BIG FLAT TILE";
                            break;
                        case 2: 
                            hint = "SLOPE TILE NORTH";
                            break;
                        case 3: 
                            hint = "SLOPE TILE EAST";
                            break;
                        case 4: 
                            hint = "SLOPE TILE SOUTH";
                            break;
                        case 5: 
                            hint = "SLOPE TILE WEST";
                            break;
                        case 6: 
                            hint = "SMALL FLAT TILE";
                            break;
                        case 7: 
                            hint = "THIN HORIZONTAL TILE";
                            break;
                        case 8: 
                            hint = "THIN VERTICAL TILE";
                            break;
                        default:
                           
                    }
                }
            }
        }

        if (KeyState.isPressed(KeyState.KEY_NUM1) && !menuOpen && !timerMode) {//change background if button1 is pressed
            KeyState.keys[KeyState.KEY_NUM1] = false;
        //increment environment
            environment = (environment + 1) % 3;

            try {
                switch (environment) {

                    case 0:
                        // Dropping the old reference first means the previous background is not
                        // held while the new one loads.
                        GameCanvas.background = null;
                        GameCanvas.background = Image.createImage("/bgW.png");
                        GameCanvas.clearColor = 0xff73ade7;
                        hint = "TROPICAL ENVIRONMENT";
                
                        break;
                    case 1:
                    
                        GameCanvas.background = null;
                        GameCanvas.background = Image.createImage("/bg.png");
                        GameCanvas.clearColor = 0xff73ade7;
                
                        hint = "ICY ENVIRONMENT";
                
                        break;
                    case 2:

                        GameCanvas.background = null;
                        GameCanvas.background = Image.createImage("/bgL.png");
                        // The lava images are loaded only for environment 2, matching paintFloor,
                        // which draws them only in that case.
                        GameCanvas.lava1Image = Image.createImage("/lava1.png");
                        GameCanvas.lava2Image = Image.createImage("/lava2.png");
                        GameCanvas.lava3Image = Image.createImage("/lava3.png");
                        GameCanvas.clearColor = 0xff000000;
                    
                        hint = "LAVA ENVIRONMENT";
                
                        break;
                    default:
                    
                }
            } catch (Exception exception) {
           
            }

        }

        if (KeyState.isPressed(KeyState.KEY_NUM3)) {                //place obstacle in tile

            // Slopes (2–5) cannot hold obstacles. This check runs before the mode check, and the
            // return ends handleInput without consuming key 3.
            if (tiles[floor][column][row] == 2 || tiles[floor][column][row] == 3 || tiles[floor][column][row] == 4
                    || tiles[floor][column][row] == 5) {
                    
                    hint = "ELEMENTLESS SLOPES";
                    return;

            }
                
            if (!menuOpen && !timerMode) {
            
                // The flags for the value being replaced are cleared first, so this same cell can
                // cycle through start and end without being blocked by itself.
                if (obstacles[floor][column][row] == 1) {
                    hasStartTile = false;
                }
                
                if (obstacles[floor][column][row] == 6) {
                    hasEndTile = false;
                }

                // Cycles 0–6 from the cell's current obstacle value.
                obstacleType = (byte) ((obstacleType + 1) % 7);
                
                ///// only one start position and one end position may exist
                if (obstacleType == 1 && hasStartTile) {
                    obstacleType = 2;
                }
                
                if (obstacleType == 6 && hasEndTile) {
                    obstacleType = 0;
                }

                obstacles[floor][column][row] = obstacleType;
                KeyState.keys[KeyState.KEY_NUM3] = false;

                // Flags are set only after the value is stored, so hasStartTile and hasEndTile
                // match the grid.
                if (obstacleType == 1) {
                    hasStartTile = true;
                }
                
                if (obstacleType == 6) {
                    hasEndTile = true;
                }

                switch (obstacleType) {
                    case 0: 
                        hint = "NO OBSTACLE";
                        break;
                    case 1: 
                        hint = "START POSITION";
                        break;
                    case 2: 
                        hint = "BONE";
                        break;
                    case 3: 
                        hint = "APPLE";
                        break;
                    case 4: 
                        hint = "JUMP PAD";
                        break;
                    case 5: 
                        hint = "HYDRANT";
                        break;
                    case 6: 
                        hint = "END POSITION";
                        break;
                    default:
                
                }            
            }
        }

        // The soft key confirms the menu entry when the menu is open, saves when the timer dialog
        // is open, and otherwise opens the menu. Its key flag is consumed at the end in every
        // branch.
        if (KeyState.isPressed(KeyState.SOFT_KEY)) {    // options / confirm softkey
            if (menuOpen) {

                switch (menuIndex) {//check which option is chosen
                    case 0: //save

                        // Same save rule as the fire path: both markers are needed before the
                        // timer dialog opens.
                        if (hasStartTile && hasEndTile) {

                            menuOpen = false;
                            timerMode = true;//proceed to timer

                        } else {
                        
                            GameCanvas.screenState = 26;// start or end position missing
                            KeyState.keys[KeyState.KEY_NUM5] = false;
                            KeyState.keys[KeyState.FIRE] = false;
                            menuOpen = false;

                        }

                        KeyState.keys[KeyState.KEY_NUM5] = false;
                        KeyState.keys[KeyState.FIRE] = false;

                        break;
                    case 1: 

                        try {
                            if (hasStartTile && hasEndTile && canvas.quickPlay) {
                                GameCanvas.screenState = 22;
                            } else if (hasStartTile && hasEndTile) {
                                // This path starts the environment's music before game.init and
                                // loadLevel(1). It does not touch inWorldLevel or worldType.
                                canvas.playingRound = false; 

                                switch (environment) {
                                    case 0:
                                        canvas.stopAllSounds();
                                        GameCanvas.sounds[13].rewind();
                                        GameCanvas.sounds[13].setLoopCount(-1);
                                        GameCanvas.sounds[13].play();

                                        break;
                                    case 1:

                                        canvas.stopAllSounds();
                                        GameCanvas.sounds[14].rewind();
                                        GameCanvas.sounds[14].setLoopCount(-1);
                                        GameCanvas.sounds[14].play();

                                        break;
                                    case 2:
                                        canvas.stopAllSounds();
                                        GameCanvas.sounds[15].rewind();
                                        GameCanvas.sounds[15].setLoopCount(-1);
                                        GameCanvas.sounds[15].play();

                                        break;
                                    default:
                                      
                                }

                                canvas.game.init();

                                canvas.game.loadLevel(1);
                                GameCanvas.screenState = 3;

                            } else {
                                GameCanvas.screenState = 26;// start or end position missing
                                KeyState.keys[KeyState.KEY_NUM5] = false;
                                KeyState.keys[KeyState.FIRE] = false;

                            }
                            menuOpen = false;
                        } catch (Exception exception) {
                        
                        }
                        KeyState.keys[KeyState.KEY_NUM5] = false;
                        KeyState.keys[KeyState.FIRE] = false;

                        break;
                    case 2: 

                        // Same in-memory reset as the fire path.
                        for (int j = 0; j < 3; ++j) {
                        
                            for (int i = 0; i < 6; ++i) {
                            
                                for (int k = 0; k < 6; ++k) {
                                
                                    obstacles[j][k][i] = 0;
                                    tiles[j][k][i] = 0;

                                }
                            }
                        }
                        hasStartTile = false;
                        hasEndTile = false;

                        KeyState.keys[KeyState.KEY_NUM5] = false;
                        KeyState.keys[KeyState.FIRE] = false;
                        menuOpen = false;

                        break;
                    case 3: 

                        KeyState.keys[KeyState.KEY_NUM5] = false;
                        KeyState.keys[KeyState.FIRE] = false;
                        releaseImages();

                        Runtime.getRuntime().gc();
                        System.gc();

                        if (!canvas.quickPlay) {
                            GameCanvas.screenState = 2;  // go back to main menu
                            GameCanvas.menuIndex = 0;
                        } else {
                            GameCanvas.screenState = 22;
                        }

                        menuOpen = false;

                        break;
                    case 4: 

                        menuOpen = false;

                        break;
                    default:
                        
                }
            } else {
                if (timerMode) {

                    // Writes the tiles, obstacles, time and environment records, leaves the timer
                    // dialog and starts the saving overlay drawn in paintFloor.
                    saveData();
                    timerMode = false;
                    saving = true;

                } else {
                    // menuIndex is not reset, so the menu reopens on the last selected entry.
                    menuOpen = true;

                }
            }
            KeyState.keys[KeyState.SOFT_KEY] = false;
        }
    }
    
     /**
      * Redraws all three floor images on every call, then composes them. The red fill shows only
      * where no floor image covers the screen, such as the gap during a slide.
      */
     public final void paint(Graphics g) {

    paintFloor(floorGraphics0, (byte) 0);//paint first floor
    paintFloor(floorGraphics1, (byte) 1);//paint second floor
    paintFloor(floorGraphics2, (byte) 2);//paint third floor
    
    g.setColor(0xffff0000);
    
    g.fillRect(0, 0, screenWidth, screenHeight); //blank objects below
    
    if (scrolling) {

      // For frames 0–10 the two floors slide 16 pixels per frame; frames 11–13 show the new floor
      // at rest.
      if (scrollFrame < 11) {
        // Column 0 here means the cursor moved right. The previous floor, (floor + 2) % 3, slides
        // out to the left while the new floor enters from the right edge. Example: on floor 0,
        // image 2 moves left and image 0 follows it.
        if (column == 0) {
          switch (floor) {

            case 0:
              g.drawImage(floorImage2, 0 - scrollFrame * 16, 0, Graphics.LEFT|Graphics.TOP);
              g.drawImage(floorImage0, screenWidth - scrollFrame * 16, 0, Graphics.LEFT|Graphics.TOP);
              break;
            case 1:
              g.drawImage(floorImage0, 0 - scrollFrame * 16, 0, Graphics.LEFT|Graphics.TOP);
              g.drawImage(floorImage1, screenWidth - scrollFrame * 16, 0, Graphics.LEFT|Graphics.TOP);
              break;
            case 2:
              g.drawImage(floorImage1, 0 - scrollFrame * 16, 0, Graphics.LEFT|Graphics.TOP);
              g.drawImage(floorImage2, screenWidth - scrollFrame * 16, 0, Graphics.LEFT|Graphics.TOP);
              break;
            default:
              //do nothing
          }

        } else {
          // Column 5 means the cursor moved left. The previous floor, (floor + 1) % 3, slides
          // right while the new floor enters from its own width off the left edge.
          switch (floor) {
            case 0:
              g.drawImage(floorImage1, scrollFrame * 16, 0, Graphics.LEFT|Graphics.TOP);
              g.drawImage(floorImage0, scrollFrame * 16 - floorImage0.getWidth(), 0, Graphics.LEFT|Graphics.TOP);
              break;
            case 1:
              g.drawImage(floorImage2, scrollFrame * 16, 0, Graphics.LEFT|Graphics.TOP);
              g.drawImage(floorImage1, scrollFrame * 16 - floorImage0.getWidth(), 0, Graphics.LEFT|Graphics.TOP);
              break;
            case 2:
              g.drawImage(floorImage0, scrollFrame * 16, 0, Graphics.LEFT|Graphics.TOP);
              g.drawImage(floorImage2, scrollFrame * 16 - floorImage0.getWidth(), 0, Graphics.LEFT|Graphics.TOP);
              break;
            default:
              //do nothing
          }
        }
      } else {

        switch (floor) {
          case 0:

            g.drawImage(floorImage0, 0, 0, Graphics.LEFT|Graphics.TOP);
            break;
          case 1:

            g.drawImage(floorImage1, 0, 0, Graphics.LEFT|Graphics.TOP);
            break;
          case 2:

            g.drawImage(floorImage2, 0, 0, Graphics.LEFT|Graphics.TOP);
            break;
          default:
            //do nothing
        }
      }

      scrollFrame++;

      // After 14 frames the slide ends and handleInput accepts keys again.
      if (scrollFrame == 14) {
        scrollFrame = 0;
        scrolling = false;
      }
      
      if (!menuOpen && !timerMode) {
                      // Drawn onto the screen here because paintFloor skips this label while
                      // scrolling is true.
                      canvas.drawText(GameCanvas.fontImageHighlight, 5, screenHeight-canvas.lineHeight, "OPTIONS", g);
      }
    } else {

      switch (floor) {
        case 0:
          // Anchor 20 is Graphics.TOP | Graphics.LEFT, the same placement used in the slide
          // branch.
          g.drawImage(floorImage0, 0, 0, 20);
          break;
        case 1:
          g.drawImage(floorImage1, 0, 0, 20);
          break;
        case 2:
          g.drawImage(floorImage2, 0, 0, 20);
          break;
        default:
          //do nothing
      }
    }
  }

  /**
   * Paints one floor into the given graphics in layers: background, title, grid lines, tiles,
   * obstacles, dotted bands, cursor, hint and help text, then whichever of the menu, timer dialog,
   * or edge labels and saving overlay applies. Later layers draw over earlier ones.
   */
  public final void paintFloor(Graphics g, byte floorIndex) {//draw objects

    ////draw background images and fill rest of screen
    g.setColor(0xff000000);
    g.fillRect(0, 0, screenWidth, screenHeight); //blank objects below
     
    ////draw environment
    g.drawImage(GameCanvas.background, 0, 0, 20);

    // The three lava strips sit at fixed y positions 104, 122 and 171 over the lava background.
    if (environment == 2) {
      g.drawImage(GameCanvas.lava1Image, 0, 104, 20);
      g.drawImage(GameCanvas.lava2Image, 0, 122, 20);
      g.drawImage(GameCanvas.lava3Image, 0, 171, 20);
    }

    g.setColor(25,25,25);
    switch (floorIndex) {
      case 0:
        canvas.drawText(GameCanvas.fontImageHighlight, screenWidth/2-canvas.measureText("FIRST FLOOR")/2, 7, "FIRST FLOOR", g);
        break;
      case 1:
        canvas.drawText(GameCanvas.fontImageHighlight, screenWidth/2-canvas.measureText("SECOND FLOOR")/2, 7, "SECOND FLOOR", g);
        break;
      case 2:
        canvas.drawText(GameCanvas.fontImageHighlight, screenWidth/2-canvas.measureText("THIRD FLOOR")/2, 7, "THIRD FLOOR", g);
        break;
      default:
        //do nothing
    }
    
    ////draw grid lines
    g.setColor(0xff000000);

    // Seven lines bound six cells. With gridX 28 and 20-pixel cells, the vertical lines run from x
    // 28 to x 148.
    for (int i = 0; i < 7; ++i) {
    
      g.drawLine(gridX + i * cellWidth, gridY, gridX + i * cellWidth, gridY + 6 * cellHeight);

    }

    for (int i = 0; i < 7; ++i) {
    
      g.drawLine(gridX, gridY + i * cellHeight, gridX + 6 * cellWidth, gridY + i * cellHeight);

    }

    ////add tiles & obstacles
    for (int i = 0; i < 6; ++i) {
    
      for (int k = 0; k < 6; ++k) {
        if (tiles[floorIndex][i][k] != 0) {
        
          // Tile value v uses image v - 1. Anchor 3 is HCENTER | VCENTER, so the image is centered
          // in its cell. Example: column 2, row 3 centers at (78, 94).
          g.drawImage(tileImages[tiles[floorIndex][i][k] - 1],
                  gridX + i * cellWidth + (cellWidth / 2), gridY + k * cellHeight + (cellHeight / 2), 3);
        }
      }
    }
    
    for (int i = 0; i < 6; ++i) {
    
      for (int k = 0; k < 6; ++k) {
      
        if (obstacles[floorIndex][i][k] != 0) {
        
          g.drawImage(obstacleImages[obstacles[floorIndex][i][k] - 1],
                  gridX + i * cellWidth + (cellWidth / 2), gridY + k * cellHeight + (cellHeight / 2), 3);
        }
      }
    }
    
    // Stroke style 1 is Graphics.DOTTED. The two three-pixel bands frame the help line drawn at y
    // 180, and style 0 restores solid lines for the cursor.
    g.setStrokeStyle(1);    //dotted
    g.drawLine(0, 195, screenWidth, 195);
    g.drawLine(0, 196, screenWidth, 196);
    g.drawLine(0, 197, screenWidth, 197);
    
    g.drawLine(0, 175, screenWidth, 175);
    g.drawLine(0, 176, screenWidth, 176);
    g.drawLine(0, 177, screenWidth, 177);
    
    g.setStrokeStyle(0);
    // draw cursor after painting tiles or else the cursor wont show.
    g.setColor(0xffff4545);

    // Two nested rectangles form the cursor. Example: column 2, row 3 gives an outer box at (68,
    // 84) of 20×20 and an inner one at (70, 86) of 16×16.
    g.drawRect(gridX + column * cellWidth, gridY + row * cellHeight, cellWidth, cellHeight);
    
    g.drawRect(gridX + column * cellWidth + 2, gridY + row * cellHeight + 2, cellWidth - 4, cellHeight - 4);

    canvas.drawText(GameCanvas.fontImage, screenWidth/2-canvas.measureText(hint)/2, 155, hint, g);
    
     if (!menuOpen && !timerMode && !scrolling) {
                      canvas.drawText(GameCanvas.fontImageHighlight, helpX, 180, helpText, g);
                      // paint calls this method once per floor, so the offset drops by 4 per call,
                      // 12 per frame. Once the whole line has passed x = -helpWidth, it restarts
                      // at x 176.
                      helpX -= 4;
          if (helpX < -helpWidth) {
                          helpX = 176;
          }
      }
     
     if (!scrolling) {
        if (!menuOpen && !timerMode) {
                      canvas.drawText(GameCanvas.fontImageHighlight, 5, screenHeight-canvas.lineHeight, "OPTIONS", g);
        }
    }

    if (menuOpen) {
    
      g.setColor(0xff808080);   /////grey

      // Menu panel: half the screen wide and a quarter inset from each edge, with its height
      // extended by 5 pixels.
      g.fillRect(screenWidth / 2 - screenWidth / 4, screenHeight / 2 - screenHeight / 4, screenWidth / 2, screenHeight / 2 + 5);
      
          canvas.drawText(GameCanvas.fontImage, screenWidth/2-canvas.measureText("SAVE")/2, 70, "SAVE", g);
          canvas.drawText(GameCanvas.fontImage, screenWidth/2-canvas.measureText("PLAY")/2, 90, "PLAY", g);
          canvas.drawText(GameCanvas.fontImage, screenWidth/2-canvas.measureText("RESET")/2, 110, "RESET", g);
          canvas.drawText(GameCanvas.fontImage, screenWidth/2-canvas.measureText("MAIN MENU")/2, 130, "MAIN MENU", g);
          canvas.drawText(GameCanvas.fontImage, screenWidth/2-canvas.measureText("BACK")/2, 150, "BACK", g);
      
     // The highlight bar sits 10 pixels above the selected label, at y = 60 + 20 × menuIndex and
     // 25 pixels tall, and the label is redrawn in the highlight font.
     switch (menuIndex) {//draw highlight bar depending on selected option
        case 0:
            g.setColor(0xff646464);
            g.fillRect(screenWidth/ 2-screenWidth / 4, 60 , screenWidth / 2, 25);
            canvas.drawText(GameCanvas.fontImageHighlight, screenWidth/2-canvas.measureText("SAVE")/2, 70, "SAVE", g);
        break;
       case 1:
           g.setColor(0xff646464);
           g.fillRect(screenWidth/2-screenWidth / 4, 80 , screenWidth / 2, 25);
           canvas.drawText(GameCanvas.fontImageHighlight, screenWidth/2-canvas.measureText("PLAY")/2, 90, "PLAY", g);
       break;
       case 2:
           g.setColor(0xff646464);
           g.fillRect(screenWidth/2-screenWidth / 4, 100 , screenWidth / 2, 25);
           canvas.drawText(GameCanvas.fontImageHighlight, screenWidth/2-canvas.measureText("RESET")/2, 110, "RESET", g);
       break;
       case 3:
           g.setColor(0xff646464);
           g.fillRect(screenWidth/2-screenWidth / 4, 120 , screenWidth / 2, 25);
           canvas.drawText(GameCanvas.fontImageHighlight, screenWidth/2-canvas.measureText("MAIN MENU")/2, 130, "MAIN MENU", g);
       break;
       case 4:
           g.setColor(0xff646464);
           g.fillRect(screenWidth/2-screenWidth / 4, 140 , screenWidth / 2, 25);
           canvas.drawText(GameCanvas.fontImageHighlight, screenWidth/2-canvas.measureText("BACK")/2, 150, "BACK", g);
       break;
       default://do nothing
     }

     canvas.drawText(GameCanvas.fontImageHighlight, 5, screenHeight-canvas.lineHeight, "SELECT", g);
    } else {
    
      if (timerMode) {
      
        g.setColor(0xff808080);   /////grey

        g.fillRect(screenWidth / 2 - screenWidth / 4 - 30, screenHeight / 2 - screenHeight / 4 - 50,
                screenWidth / 2 + 60, screenHeight / 4 + 100 );
        
         canvas.drawText(GameCanvas.fontImage, screenWidth/2-canvas.measureText("TIMER")/2, 30, "TIMER", g);
         canvas.drawText(GameCanvas.fontImage, screenWidth/2-canvas.measureText("USE UP/DOWN KEYS")/2, 45, "USE UP/DOWN KEYS", g);
         canvas.drawText(GameCanvas.fontImage, screenWidth/2-canvas.measureText("TO CHANGE IT")/2, 60, "TO CHANGE IT", g);

        
        // Each arrow shows only while the limit can still move that way, hiding at 900 and at 30.
        if (timeLimit < 900) {
           g.drawImage(GameCanvas.scrollUpImage, screenWidth/2, 90, 3);
        }
        
        if (timeLimit > 30) {
           g.drawImage(GameCanvas.scrollDownImage, screenWidth/2, 150, 3);
        }
        
        g.setColor(0xff2d2d2d);   /////grey
        g.fillRect(screenWidth / 2 - screenWidth / 4 + 20, 100, screenWidth / 2 - 40, 30);
        
                  // The value is centered, and "SEC." starts 20 pixels past the value's right
                  // edge.
                  canvas.drawText(GameCanvas.fontImageHighlight, screenWidth/2-canvas.measureText(""+timeLimit)/2, 110, ""+timeLimit, g);
                  canvas.drawText(GameCanvas.fontImageHighlight, screenWidth/2+canvas.measureText(""+timeLimit)/2+20, 110, "SEC.", g);
        
        canvas.drawText(GameCanvas.fontImageHighlight, 5, screenHeight-canvas.lineHeight, "OK", g);
        
      } else {



        ////if indicator is on leftmost or rightmost part of screen, show which floor comes next

        if (!scrolling) {    
          // At column 0, the label names the floor reached by moving left, numbered from 1.
          // Example: floor 0 shows "3" and floor 1 shows "1". The blink parity picks the font used
          // for the marker glyph.
          if (column == 0) {
            
            if (blinkCounter % 2 == 0) {
              
              switch (floor) {
                 case 0:
                    canvas.drawText(GameCanvas.fontImageHighlight, canvas.screenWidth-5, screenHeight/2-canvas.lineHeight-5-30, "3", g);
                    canvas.drawText(GameCanvas.fontImageHighlight, canvas.screenWidth-5, screenHeight/2-30, "_", g);
                 break;
                 case 1:
                    canvas.drawText(GameCanvas.fontImageHighlight, canvas.screenWidth-5, screenHeight/2-canvas.lineHeight-5-30, "1", g);
                    canvas.drawText(GameCanvas.fontImageHighlight, canvas.screenWidth-5, screenHeight/2-30, "_", g);
                 break;
                 case 2:
                    canvas.drawText(GameCanvas.fontImageHighlight, canvas.screenWidth-5, screenHeight/2-canvas.lineHeight-5-30, "2", g);
                    canvas.drawText(GameCanvas.fontImageHighlight, canvas.screenWidth-5, screenHeight/2-30, "_", g);
                 break;
                 default:
                }
            } else {
              
              switch (floor) {
                 case 0:
                    canvas.drawText(GameCanvas.fontImageHighlight, canvas.screenWidth-5, screenHeight/2-canvas.lineHeight-5-30, "3", g);
                    canvas.drawText(GameCanvas.fontImage, canvas.screenWidth-5, screenHeight/2-30, "_", g);
                 break;
                 case 1:
                    canvas.drawText(GameCanvas.fontImageHighlight, canvas.screenWidth-5, screenHeight/2-canvas.lineHeight-5-30, "1", g);
                    canvas.drawText(GameCanvas.fontImage, canvas.screenWidth-5, screenHeight/2-30, "_", g);
                 break;
                 case 2:
                    canvas.drawText(GameCanvas.fontImageHighlight, canvas.screenWidth-5, screenHeight/2-canvas.lineHeight-5-30, "2", g);
                    canvas.drawText(GameCanvas.fontImage, canvas.screenWidth-5, screenHeight/2-30, "_", g);
                 break;
                 default:
                }
            }
            
            // Incremented on every call at a grid edge, so three times per frame; the three floor
            // images can therefore see different parities.
            blinkCounter++;
          }

          // At column 5, the label names the floor reached by moving right, numbered from 1.
          // Example: floor 0 shows "2" and floor 2 shows "1".
          if (column == 5) {
            
            if (blinkCounter % 2 == 0) {
              
              switch (floor) {
                 case 0:
                    canvas.drawText(GameCanvas.fontImageHighlight, screenWidth-canvas.screenWidth-5, screenHeight/2-canvas.lineHeight-5-30, "2", g);
                    canvas.drawText(GameCanvas.fontImageHighlight, screenWidth-canvas.screenWidth-5, screenHeight/2-30, "^", g);
                 break;
                 case 1:
                    canvas.drawText(GameCanvas.fontImageHighlight, screenWidth-canvas.screenWidth-5, screenHeight/2-canvas.lineHeight-5-30, "3", g);
                    canvas.drawText(GameCanvas.fontImageHighlight, screenWidth-canvas.screenWidth-5, screenHeight/2-30, "^", g);
                 break;
                 case 2:
                    canvas.drawText(GameCanvas.fontImageHighlight, screenWidth-canvas.screenWidth-5, screenHeight/2-canvas.lineHeight-5-30, "1", g);
                    canvas.drawText(GameCanvas.fontImageHighlight, screenWidth-canvas.screenWidth-5, screenHeight/2-30, "^", g);
                 break;
                 default:
               }
            } else {
              
              switch (floor) {
                 case 0:
                    canvas.drawText(GameCanvas.fontImageHighlight, screenWidth-canvas.screenWidth-5, screenHeight/2-canvas.lineHeight-5-30, "2", g);
                    canvas.drawText(GameCanvas.fontImage, screenWidth-canvas.screenWidth-5, screenHeight/2-30, "^", g);
                 break;
                 case 1:
                    canvas.drawText(GameCanvas.fontImageHighlight, screenWidth-canvas.screenWidth-5, screenHeight/2-canvas.lineHeight-5-30, "3", g);
                    canvas.drawText(GameCanvas.fontImage, screenWidth-canvas.screenWidth-5, screenHeight/2-30, "^", g);
                 break;
                 case 2:
                    canvas.drawText(GameCanvas.fontImageHighlight, screenWidth-canvas.screenWidth-5, screenHeight/2-canvas.lineHeight-5-30, "1", g);
                    canvas.drawText(GameCanvas.fontImage, screenWidth-canvas.screenWidth-5, screenHeight/2-30, "^", g);
                 break;
                 default:
               }
            }
            
            blinkCounter++;
          }
       }
        
        if (saving) {
        
          // Counted once per call, so three times per frame. The overlay ends when the count
          // passes 20, after 21 calls or 7 frames, alternating between two and four dots.
          savingFrames++;
          
          g.setColor(0xff2d2d2d);   /////grey
          g.fillRect(screenWidth / 2 - canvas.measureText("SAVING....")/2 - 15, screenHeight / 2 - 20,
                canvas.measureText("SAVING....") + 30, 40);
          
          if (savingFrames % 2 == 0) {
             canvas.drawText(GameCanvas.fontImageHighlight, screenWidth/2-canvas.measureText("SAVING..")/2, screenHeight/2, "SAVING..", g);
          } else {
             canvas.drawText(GameCanvas.fontImageHighlight, screenWidth/2-canvas.measureText("SAVING....")/2, screenHeight/2, "SAVING....", g);
          }
          
          if (savingFrames > 20) {
          
            savingFrames = 0;
            saving = false;
          }
        }
      }
    }
  }

  /**
   * Reads record 1 of each store into the grids. The map and obstacle records are 108 bytes each,
   * three floors of 36 cells. Cell (floor f, column c, row r) sits at byte f*36 + r*6 + c; for
   * example, floor 1, column 2, row 3 is byte 56.
   */
  public final void loadData() {

        byte [] mapData = new byte[108];
        int tempIndex = 0;
       
        try {
            // With create set to true, a missing store is created empty. Reading record 1 from it
            // throws a RecordStoreException subclass, which leaves the buffer all zero, so every
            // cell loads as a hole.
            mapStore = RecordStore.openRecordStore(mapName, true);
        } catch (RecordStoreException e) {
    
 
        }

         try {
            mapStore.getRecord(1, mapData, 0);
        } catch (RecordStoreException e) {
    
        }

        tempIndex = 0;

        for (int j = 0; j < 3; ++j) {
           for (int i = 0; i < 6; ++i) {
              for (int k = 0; k < 6; ++k) {
                 // The innermost loop walks columns, matching the byte order saveData writes.
                 tiles[j][k][i] = mapData[tempIndex];
                 tempIndex++;
              }
          }
        }
            
        try {
           mapStore.closeRecordStore();
        } catch (Exception e) {}     



        //-------------------------now load obstacle data --------

        try {
            obstacleStore = RecordStore.openRecordStore(obstacleName, true);
        } catch (RecordStoreException e) {
    
 
        }

        try {
            // The obstacle record gets a cleared 108-byte buffer, so if this read fails no tile
            // bytes from the map record are copied into the obstacle grid.
            mapData = new byte[108];
            obstacleStore.getRecord(1, mapData, 0);
        } catch (RecordStoreException e) {
    
        }

        tempIndex = 0;

        for (int j = 0; j < 3; ++j) {
           for (int i = 0; i < 6; ++i) {
            
              for (int k = 0; k < 6; ++k) {
                // The start and end flags are set during this read, before the constructor's own
                // scan.
                obstacles[j][k][i] = mapData[tempIndex];
                
                if (obstacles[j][i][k] == 1) {
                     hasStartTile = true;
                }

                if (obstacles[j][i][k] == 6) {
                    hasEndTile = true;
                }
                    
                tempIndex++;
             }
          }
        }
            
        try {
          obstacleStore.closeRecordStore();
        } catch (Exception e) {}   



       //-------------------------now load time data --------

        try {
            timeStore = RecordStore.openRecordStore(timeName, true);
        } catch (RecordStoreException e) {
    
        }
       
        // Eight bytes hold the two ints written by saveData: time limit first, then environment.
        byte [] timeData = new byte [8];
    
        try {
           timeStore.getRecord(1, timeData, 0);
        } catch (RecordStoreException e) {
    
        }
    
        ByteArrayInputStream byteIn = new ByteArrayInputStream(timeData);
        DataInputStream dataIn = new DataInputStream(byteIn);
    
        try {
           timeLimit = dataIn.readInt();
           environment = dataIn.readInt();

           // Zero comes from a missing or empty time record and is replaced by 100. environment
           // then reads as 0 from the same zero bytes.
           if (timeLimit == 0) {
           timeLimit = 100;
           }
        
        } catch (Exception e) {}
    
        try {
            timeStore.closeRecordStore();
        } catch (Exception e) {}

        ////setting default background
        try {
            
         // Loads the background and lava images for the stored environment, so the editor opens in
         // the saved look.
         switch (environment) {

            case 0:
               GameCanvas.background = null;
               GameCanvas.background = Image.createImage("/bgW.png");
               GameCanvas.clearColor = 0xff73ade7;
            break;
            case 1:
               GameCanvas.background = null;
               GameCanvas.background = Image.createImage("/bg.png");
               GameCanvas.clearColor = 0xff73ade7;
            break;
            case 2:
               GameCanvas.background = null;
               GameCanvas.background = Image.createImage("/bgL.png");
                        
               GameCanvas.lava1Image = Image.createImage("/lava1.png");
               GameCanvas.lava2Image = Image.createImage("/lava2.png");
               GameCanvas.lava3Image = Image.createImage("/lava3.png");
                        
               GameCanvas.clearColor = 0xff000000;
            break;
            default:

            }
        } catch (Exception exception) {
            //do nothing
        }
        
   }

    /**
     * Saves three records in turn. For each one it fills a buffer, closes the store completely,
     * deletes it, reopens it with creation, then adds or overwrites record 1. Any exception
     * outside the inner catches abandons the remaining steps.
     */
    public final void saveData() {   //saving tile, obstacle and timer info to RMS

    try {
        byte [] mapData = new byte[108];
        int tempIndex = 0;
        
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(byteOut);
       
        try {
            mapStore = RecordStore.openRecordStore(mapName, true);
        } catch (RecordStoreException e) {
            
        }

        //putting 3D array data to a byte array
        for (int j = 0; j < 3; ++j) {
            for (int i = 0; i < 6; ++i) {
                for (int k = 0; k < 6; ++k) {
                    // Same column-innermost byte order that loadData reads back.
                    mapData[tempIndex] = tiles[j][k][i];
                    tempIndex++;
                }
            }
        }

        boolean closereq = false;
            
        // MIDP counts nested opens of a store. Closing until the not-open exception arrives drops
        // every open, which deleteRecordStore requires before it can succeed.
        while (!closereq) {
            
            try {
                mapStore.closeRecordStore();
            } catch (RecordStoreException e) {
                    closereq = true;
            }
        } 

        boolean deleted;

        try {
           RecordStore.deleteRecordStore(mapName);
           deleted = true;
        } catch (RecordStoreException e) {
           deleted = false;
        }

        try {
           mapStore = RecordStore.openRecordStore(mapName, true);
        } catch (RecordStoreException e) {
            
        }

        // A store recreated after deletion is empty, so addRecord gets ID 1, the ID loadData
        // reads. If deletion failed, the existing record 1 is overwritten instead.
        if (deleted) {
        
            try {
                mapStore.addRecord(mapData, 0, mapData.length);
            } catch (RecordStoreException e) {
                
            }
           
        } else {
           
        try {
            mapStore.setRecord(1, mapData, 0, mapData.length);
        } catch (RecordStoreException e) {
            
        }
     }
        
        //-------------------------------------now save obstacle data ------------------------

        try {
            obstacleStore = RecordStore.openRecordStore(obstacleName, true);
        } catch (RecordStoreException e) {
            
        }

            //putting 3D array data to a byte array

            tempIndex = 0;

            // Reuses the 108-byte buffer; every byte is overwritten with obstacle values before it
            // is written.
            for (int j = 0; j < 3; ++j) {
                for (int i = 0; i < 6; ++i) {
                    for (int k = 0; k < 6; ++k) {
                       mapData[tempIndex] = obstacles[j][k][i];
                       tempIndex++;
                    }
                }
            }

            closereq = false;
            
           while (!closereq) {
            
               try {
                   obstacleStore.closeRecordStore();
                } catch (RecordStoreException e) {
                    closereq = true;
                }
            } 

           try {
               RecordStore.deleteRecordStore(obstacleName);
               deleted = true;
            } catch (RecordStoreException e) {
                deleted = false;
            }

            try {
               obstacleStore = RecordStore.openRecordStore(obstacleName, true);
            } catch (RecordStoreException e) {
            
            }

            if (deleted) {
        
               try {
                   obstacleStore.addRecord(mapData, 0, mapData.length);
               } catch (RecordStoreException e) {
                
               }
           
            } else {
           
               try {
                 obstacleStore.setRecord(1, mapData, 0, mapData.length);
               } catch (RecordStoreException e) {
            
               }
            }




            //------------------------------ save Timer data -----------------------------



           try {
               timeStore = RecordStore.openRecordStore(timeName, true);
           } catch (RecordStoreException e) {
            
           }

            closereq = false;
            
            while (!closereq) {
            
               try {
                  timeStore.closeRecordStore();
               } catch (RecordStoreException e) {
                  closereq = true;
               }
            } 

            try {
               RecordStore.deleteRecordStore(timeName);
               deleted = true;
            } catch (RecordStoreException e) {
                deleted = false;
            }

            try {
               timeStore = RecordStore.openRecordStore(timeName, true);
            } catch (RecordStoreException e) {
            
            }
            
           // byteOut starts empty, so this produces exactly 8 bytes, matching the buffer size in
           // loadData.
           try {
              dataOut.writeInt(timeLimit);
              dataOut.writeInt(environment);
           } catch (Exception exception) {
              // Disregard
           }
    
           byte[] timeData = byteOut.toByteArray();

           if (deleted) {
        
              try {
                 timeStore.addRecord(timeData, 0, timeData.length);
              } catch (RecordStoreException e) {
              }
           
           } else {
           
              try {
                 timeStore.setRecord(1, timeData, 0, timeData.length);
              } catch (RecordStoreException e) {
            
              }
           }

           // Each store is open once, from its reopen above, so one close per store completes the
           // save.
           mapStore.closeRecordStore();
           obstacleStore.closeRecordStore();
           timeStore.closeRecordStore();
            
        } catch (Exception exception) {}
    }
  
  /**
   * Nulls the image arrays and both grids so the garbage collector can reclaim them. The floor
   * images and record store references stay set.
   */
  public final void releaseImages() {
  
    obstacleImages = null;
    tileImages = null;
    tiles = null;
    obstacles = null;
            
    Runtime.getRuntime().gc();
    System.gc();
     
  }

}
