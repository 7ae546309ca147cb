import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The game itself: the keys held on the phone, the level in play and its rules on the cells, the
 * status drawn over the 3D view, and the saved progress. GameCanvas calls update once a tick (100
 * ms) on the play screen (3) and switches to the screen that a win or a loss sets here.
 */
final class KeyState {
   /**
    * Keys are held at these indexes in keys[]. The digits 0-9 are held at their own value.
    */
   public static final int KEY_NUM1 = 1;
   public static final int KEY_NUM3 = 3;
   public static final int KEY_NUM5 = 5;
   public static final int UP = 10;
   public static final int DOWN = 11;
   public static final int LEFT = 12;
   public static final int RIGHT = 13;
   public static final int FIRE = 14;
   /**
    * The left soft key (-6).
    */
   public static final int SOFT_KEY = 15;
   /**
    * The right soft key (-7), which pauses play.
    */
   public static final int PAUSE_KEY = 16;
   public static final int KEY_STAR = 17;
   public static final int KEY_POUND = 18;
   /**
    * These are static, so every KeyState instance shares one set of keys.
    */
   public static boolean[] keys = new boolean[19];
   /**
    * Set by a press and cleared when isPressed reads it, so that a key pressed and released
    * between two ticks is still seen once.
    */
   static boolean[] tapped = new boolean[19];
   public static boolean paused;
   public static long pauseTime;
   public static boolean timedOut;
   /**
    * Steps for the digit keys 1-9 (5 jumps): 2 is north (row - 1), 4 west (column - 1).
    */
   static final int[] STEP_X = new int[]{0, -1, 0, 1, -1, 0, 1, -1, 0, 1};
   /**
    * These are indexed by digit. 9 gives (1, 1), a step south-east. Index 5 is never used for a
    * step, because 5 jumps.
    */
   static final int[] STEP_Y = new int[]{0, -1, -1, -1, 0, 0, 0, 1, 1, 1};
   /**
    * The way up of the slope tiles 2-5: north, east, south, west.
    */
   static final int[] SLOPE_X = new int[]{0, 1, 0, -1};
   /**
    * Slope tile t uses index t - 2. Tile 3 rises east, (1, 0).
    */
   static final int[] SLOPE_Y = new int[]{-1, 0, 1, 0};
   /**
    * This is indexed by LevelState.environment, so that must stay 0-2.
    */
   static final String[] BOTTOM_TILES = new String[]{"/WaterT.png", "/IceT.png", "/LavaT.png"};
   GameCanvas canvas;
   int width;
   int height;
   /**
    * [world level - 1][apple]: 1 where that apple of that level has been brought home.
    */
   public byte[][] appleGrid = new byte[24][7];
   public int appleCount;
   public int tropicalProgress;
   public int icyProgress;
   public int lavaProgress;
   boolean customLevel;
   public int floor;
   public int column;
   public int row;
   int facingX = 0;
   int facingY = -1;
   /**
    * The camera direction is kept apart from the facing. Only * or # copies the facing into it, so
    * walking never swings the view.
    */
   int cameraX = 0;
   int cameraY = -1;
   public int ticks;
   public int bones;
   public int bonesTotal;
   public int apples;
   /**
    * The order of each apple in the level, which is its column in appleGrid.
    */
   byte[][][] appleOrder = new byte[3][6][6];
   /**
    * A level holds at most 7 apples, indexed by appleOrder.
    */
   boolean[] applesTaken = new boolean[7];

   public KeyState(int width, int height, GameCanvas canvas) {
      this.width = width;
      this.height = height;
      this.canvas = canvas;
   }

   /**
    * Forgets held keys, the pause and the time-out.
    */
   public final void init() {
      for (int key = 0; key < keys.length; key++) {
         keys[key] = false;
         tapped[key] = false;
      }

      paused = false;
      timedOut = false;
   }

   /**
    * Starts the run of a level again: the clock and what was collected.
    */
   public final void reset() {
      this.ticks = 0;
      this.bones = 0;
      this.apples = 0;

      for (int apple = 0; apple < 7; apple++) {
         this.applesTaken[apple] = false;
      }
   }

   public static final boolean isPressed(int key) {
      // Reading clears the tap. A second call in the same tick therefore sees only a key that is
      // still held.
      boolean pressed = keys[key] || tapped[key];
      tapped[key] = false;
      return pressed;
   }

   public static final void onKeyPressed(int keyCode) {
      int key = keyIndex(keyCode);
      if (key >= 0) {
         keys[key] = true;
         tapped[key] = true;
      }
   }

   public static final void onKeyReleased(int keyCode) {
      int key = keyIndex(keyCode);
      if (key >= 0) {
         keys[key] = false;
      }
   }

   static final int keyIndex(int keyCode) {
      // 48-57 are the characters '0'-'9', held at their own digit. 35 is '#' and 42 is '*'.
      if (keyCode >= 48 && keyCode <= 57) {
         return keyCode - 48;
      }

      switch (keyCode) {
         case -7:
            return PAUSE_KEY;
         case -6:
            return SOFT_KEY;
         case -5:
            return FIRE;
         case -4:
            return RIGHT;
         case -3:
            return LEFT;
         case -2:
            return DOWN;
         case -1:
            return UP;
         case 35:
            return KEY_POUND;
         case 42:
            return KEY_STAR;
         default:
            return -1;
      }
   }

   /**
    * Loads world level GameCanvas.levelIndex (mode 0, from /levels.txt) or the custom level of
    * slot GameCanvas.levelIndex (mode 1): PLAY LEVEL (screens 12 and 19), or an editor left by
    * MAIN MENU, which has dropped its grids, puts the one saved in the slot's records into
    * GameCanvas.editor; every custom load plays the level that editor holds, saved or not,
    * so a retry replays what was played. The puppy stands on the start cell, and play (3) begins.
    */
   public final void loadLevel(int mode) throws IOException {
      // init runs before reset, so no key held from the previous screen moves the puppy on the
      // first tick.
      this.init();
      this.reset();
      this.customLevel = mode == 1;
      GameBoard board = new GameBoard();
      if (mode == 0) {
         this.readWorldLevel(GameCanvas.levelIndex, board);
      } else {
         // A null tiles grid means MAIN MENU dropped the editor, so it is built again from the
         // slot's records.
         if (GameCanvas.screenState == 12 || GameCanvas.screenState == 19 || this.canvas.editor.tiles == null) {
            this.canvas.editor = new LevelEditor(this.width, this.height, GameCanvas.levelIndex, this.canvas);
         }

         LevelEditor editor = this.canvas.editor;

         // The rows are copied one by one. Copying only the outer arrays would share the rows, and
         // taking a bone would then erase it from the editor's level too.
         for (int j = 0; j < 3; j++) {
            for (int i = 0; i < 6; i++) {
               System.arraycopy(editor.tiles[j][i], 0, board.tiles[j][i], 0, 6);
               System.arraycopy(editor.obstacles[j][i], 0, board.obstacles[j][i], 0, 6);
            }
         }

         GameCanvas.levelState.timeLimit = editor.timeLimit;
         GameCanvas.levelState.environment = editor.environment;
      }

      // With no start cell he starts at floor 0, (0, 0). With several, the last one in scan order
      // wins.
      this.floor = 0;
      this.column = 0;
      this.row = 0;
      this.facingX = 0;
      this.facingY = -1;
      this.bonesTotal = 0;
      int appleNumber = 0;

      for (int j = 0; j < 3; j++) {
         for (int i = 0; i < 6; i++) {
            for (int k = 0; k < 6; k++) {
               if (board.obstacles[j][i][k] == 1) {
                  this.floor = j;
                  this.column = i;
                  this.row = k;
               } else if (board.obstacles[j][i][k] == 2) {
                  this.bonesTotal++;
               } else if (board.obstacles[j][i][k] == 3) {
                  // Numbering follows the scan order of floor, column, row. An eighth apple wraps
                  // to 0 and shares the first apple's column in appleGrid.
                  this.appleOrder[j][i][k] = (byte)(appleNumber % 7);
                  appleNumber++;
               }
            }
         }
      }

      GameCanvas.waterTile = Image.createImage(BOTTOM_TILES[GameCanvas.levelState.environment]);
      GameCanvas.board = board;
      GameCanvas.screenState = 3;
   }

   /**
    * /levels.txt holds the 24 levels one after another, each as 110 numbers: the time limit, the
    * environment, then the 108 cells in the editor's record order (floor, row, column), each
    * written as the tile digit followed by the obstacle digit.
    */
   final void readWorldLevel(int level, GameBoard board) throws IOException {
      InputStream stream = this.getClass().getResourceAsStream("/levels.txt");
      // For level 3, first is 220, so numbers 220-329 are read.
      int first = (level - 1) * 110;
      int count = 0;
      int value = -1;

      // Reading stops once this level's last number is counted, so later levels are never scanned.
      // A number ends only at a non-digit, so the file must not end right after a digit.
      for (int ch = stream.read(); ch != -1 && count < first + 110; ch = stream.read()) {
         if (ch >= 48 && ch <= 57) {
            // A value of -1 means no digit has been read yet. Runs of separators therefore count
            // nothing.
            value = (value < 0 ? 0 : value * 10) + ch - 48;
         } else if (value >= 0) {
            int number = count - first;
            if (number == 0) {
               GameCanvas.levelState.timeLimit = value;
            } else if (number == 1) {
               GameCanvas.levelState.environment = value;
            } else if (number > 1) {
               int cell = number - 2;
               // Cell 45 is floor 1, row 1, column 3. A value of 23 there is tile 2 with obstacle
               // 3.
               board.tiles[cell / 36][cell % 6][cell / 6 % 6] = (byte)(value / 10);
               board.obstacles[cell / 36][cell % 6][cell / 6 % 6] = (byte)(value % 10);
            }

            count++;
            value = -1;
         }
      }

      stream.close();
   }

   /**
    * One tick of play: the pause key, the clock, then the keys that move the puppy and the
    * camera.
    */
   public final void update() {
      if (isPressed(PAUSE_KEY)) {
         // Clearing the held flag as well makes a held key toggle the pause once, not on every
         // tick.
         keys[PAUSE_KEY] = false;
         paused = !paused;
      }

      if (paused) {
         // Keys pressed while paused are dropped, not played on resuming.
         for (int key = 0; key < tapped.length; key++) {
            tapped[key] = false;
         }

         return;
      }

      // The clock stops while paused, since the paused branch returns before this point.
      this.ticks++;
      // With a 60-second limit, the try is lost on tick 600.
      if (this.ticks >= GameCanvas.levelState.timeLimit * 10) {
         timedOut = true;
         this.lose();
         return;
      }

      // Digits are handled in order 1-9, so several pressed in one tick all act.
      for (int digit = 1; digit <= 9; digit++) {
         if (isPressed(digit)) {
            keys[digit] = false;
            if (digit == 5) {
               this.jump();
            } else {
               this.walk(STEP_X[digit], STEP_Y[digit]);
            }

            // A win or a loss has changed the screen. The remaining keys are dropped so that
            // nothing moves after the level ends.
            if (GameCanvas.screenState != 3) {
               return;
            }
         }
      }

      if (isPressed(FIRE)) {
         keys[FIRE] = false;
         this.jump();
      }

      if (isPressed(0)) {
         keys[0] = false;
         GameCanvas.camera.zoomed = !GameCanvas.camera.zoomed;
      }

      if (isPressed(KEY_STAR) || isPressed(KEY_POUND)) {
         keys[KEY_STAR] = false;
         keys[KEY_POUND] = false;
         this.cameraX = this.facingX;
         this.cameraY = this.facingY;
      }

      // One cell is a sixth of the level width. The camera aims at the cell's centre, one cell up
      // per floor.
      int cell = GameCanvas.levelState.width / 6;
      GameCanvas.camera.follow(this.column * cell + cell / 2, this.floor * cell, this.row * cell + cell / 2, this.cameraX, this.cameraY);
   }

   /**
    * One step on the floor: the grid's edge stops him (braking), a hydrant too (bounce).
    */
   final void walk(int dx, int dy) {
      // The facing changes even when the step is refused, so a following jump goes the new way.
      this.facingX = dx;
      this.facingY = dy;
      int col = this.column + dx;
      int line = this.row + dy;
      // The edge and a hydrant both leave him where he stands.
      if (!onGrid(col, line)) {
         this.effect(6);
      } else if (GameCanvas.board.obstacles[this.floor][col][line] == 5) {
         this.effect(5);
      } else {
         this.column = col;
         this.row = line;
         this.land(dx, dy);
      }
   }

   /**
    * Leaps two cells the way he faces, over a hole or a hydrant, onto any cell but a hydrant.
    */
   final void jump() {
      this.effect(8);
      // The cell in between is skipped entirely; nothing on it is taken or applied.
      int col = this.column + 2 * this.facingX;
      int line = this.row + 2 * this.facingY;
      if (onGrid(col, line) && GameCanvas.board.obstacles[this.floor][col][line] != 5) {
         this.column = col;
         this.row = line;
         // (0, 0) means he arrived by jump. A thin tile then holds him, and any slope makes him
         // slip, since no slope matches (0, 0).
         this.land(0, 0);
      }
   }

   /**
    * Applies the cell he has come to, (dx, dy) being his step when he walked there: a hole, or a
    * thin tile walked across, drops him a floor (or costs a try from the first floor); a slope
    * walked up its way takes him to the next cell on the floor above, else he slips to its foot;
    * then he takes the bone or apple, a jump pad throws him up a floor, the end wins.
    */
   final void land(int dx, int dy) {
      GameBoard board = GameCanvas.board;

      // Falls, slopes and pads can chain. After 9 moves he stays wherever the last move left him.
      for (int moves = 0; moves < 9; moves++) {
         byte tile = board.tiles[this.floor][this.column][this.row];
         byte thing = board.obstacles[this.floor][this.column][this.row];
         // Tile 7 drops him on a north-south step and tile 8 on an east-west step. A hole always
         // drops him.
         if (tile == 0 || tile == 7 && dy != 0 || tile == 8 && dx != 0) {
            this.effect(7);
            if (this.floor == 0) {
               this.lose();
               return;
            }

            this.floor--;
            // The cell below counts as a landing, not a walk, so a thin tile there holds him.
            dx = 0;
            dy = 0;
         } else if (tile >= 2 && tile <= 5) {
            int slopeX = SLOPE_X[tile - 2];
            int slopeY = SLOPE_Y[tile - 2];
            int col = this.column + slopeX;
            int line = this.row + slopeY;
            // Climbing needs a step exactly up the slope, a floor above, and a cell beyond on the
            // grid. He then stands on that cell one floor up.
            if (slopeX == dx && slopeY == dy && this.floor < 2 && onGrid(col, line)) {
               this.floor++;
            } else {
               this.effect(10);
               col = this.column - slopeX;
               line = this.row - slopeY;
               // If the foot is off the grid, he stays on the slope.
               if (!onGrid(col, line)) {
                  return;
               }

               // The slip continues as a step down the slope, so a thin tile at the foot can drop
               // him.
               dx = -slopeX;
               dy = -slopeY;
            }

            this.column = col;
            this.row = line;
         } else if (thing == 2) {
            board.obstacles[this.floor][this.column][this.row] = 0;
            this.bones++;
            GameCanvas.score += 10;
            this.effect(4);
            return;
         } else if (thing == 3) {
            board.obstacles[this.floor][this.column][this.row] = 0;
            this.applesTaken[this.appleOrder[this.floor][this.column][this.row]] = true;
            this.apples++;
            GameCanvas.score += 20;
            this.effect(3);
            return;
         } else if (thing == 4 && this.floor < 2 && board.tiles[this.floor + 1][this.column][this.row] != 0) {
            this.effect(9);
            this.floor++;
            dx = 0;
            dy = 0;
         } else {
            if (thing == 6) {
               this.win();
            }

            return;
         }
      }
   }

   static final boolean onGrid(int col, int line) {
      return col >= 0 && col <= 5 && line >= 0 && line <= 5;
   }

   /**
    * The end cell: in two-player play his time is kept; in the adventure the apples brought home
    * and the world's progress are saved and the next level is chosen, or ALL CLEAR after level 24.
    */
   final void win() {
      this.canvas.stopAllSounds();
      this.effect(12);
      if (this.canvas.quickPlay) {
         this.recordTime(this.ticks / 10);
      } else if (!this.customLevel) {
         int level = GameCanvas.levelIndex;
         this.appleCount = 0;

         // The total is recounted over all levels. An apple taken again on a replayed level is
         // therefore not counted twice.
         for (int row = 0; row < 24; row++) {
            for (int col = 0; col < 7; col++) {
               if (row == level - 1 && this.applesTaken[col]) {
                  this.appleGrid[row][col] = 1;
               }

               if (this.appleGrid[row][col] == 1) {
                  this.appleCount++;
               }
            }
         }

         // For level 11, cleared is 3, so icy progress becomes at least 3.
         int cleared = (level - 1) % 8 + 1;
         if (level <= 8) {
            this.tropicalProgress = Math.max(this.tropicalProgress, cleared);
         } else if (level <= 16) {
            this.icyProgress = Math.max(this.icyProgress, cleared);
         } else {
            this.lavaProgress = Math.max(this.lavaProgress, cleared);
         }

         this.save();
         if (level == 24) {
            GameCanvas.screenState = 7;
            return;
         }

         GameCanvas.levelIndex++;
      }

      GameCanvas.screenState = 4;
   }

   /**
    * A lost try. Two-player play has one: the player's round ends on screen 66, and he is given
    * a time over the limit, behind any player who finished.
    */
   final void lose() {
      this.canvas.stopAllSounds();
      this.effect(11);
      // A try is spent in two-player play too.
      GameCanvas.triesLeft--;
      if (this.canvas.quickPlay) {
         // One second over the limit ranks him behind anyone who finished within it.
         this.recordTime(GameCanvas.levelState.timeLimit + 1);
         GameCanvas.screenState = 66;
      } else if (GameCanvas.triesLeft <= 0) {
         GameCanvas.screenState = 6;
      } else if (timedOut) {
         GameCanvas.screenState = 25;
      } else {
         GameCanvas.screenState = 5;
      }
   }

   final void recordTime(int seconds) {
      if (this.canvas.currentPlayer == 1) {
         this.canvas.timeP1 = seconds;
      } else {
         this.canvas.timeP2 = seconds;
      }
   }

   final void effect(int slot) {
      // Stopping and rewinding first restarts an effect that is already playing from its
      // beginning.
      GameCanvas.sounds[slot].stop();
      GameCanvas.sounds[slot].rewind();
      GameCanvas.sounds[slot].play();
   }

   /**
    * Writes record 1 of PARAM in the layout that the GameCanvas constructor reads: four ints,
    * the two sound flags and the 24 x 7 apple grid, 186 bytes.
    */
   public final void save() {
      try {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream data = new DataOutputStream(bytes);
         data.writeInt(this.appleCount);
         data.writeInt(this.tropicalProgress);
         data.writeInt(this.icyProgress);
         data.writeInt(this.lavaProgress);
         data.writeBoolean(GameCanvas.sfxOn);
         data.writeBoolean(GameCanvas.musicOn);

         for (int row = 0; row < 24; row++) {
            for (int col = 0; col < 7; col++) {
               data.writeByte(this.appleGrid[row][col]);
            }
         }

         byte[] record = bytes.toByteArray();
         RecordStore store = RecordStore.openRecordStore("PARAM", true);
         // Record IDs start at 1, so the first save adds record 1 and later saves overwrite it.
         if (store.getNumRecords() == 0) {
            store.addRecord(record, 0, record.length);
         } else {
            store.setRecord(1, record, 0, record.length);
         }

         store.closeRecordStore();
      } catch (Exception e) {
         System.out.println(e.toString());
      }
   }

   /**
    * The play screen: the scenery, the 3D view, the map of his floor and the status.
    */
   public final void drawGame(Graphics g) {
      g.setColor(GameCanvas.clearColor);
      g.fillRect(0, 0, this.width, this.height);
      // 20 is Graphics.TOP | Graphics.LEFT.
      g.drawImage(GameCanvas.background, 0, 0, 20);
      if (GameCanvas.levelState.environment == 2) {
         g.drawImage(GameCanvas.lava1Image, 0, 104, 20);
         g.drawImage(GameCanvas.lava2Image, 0, 122, 20);
         g.drawImage(GameCanvas.lava3Image, 0, 171, 20);
      }

      this.drawBackdrop(g);
      GameCanvas.world.render(g, GameCanvas.camera);
      GameCanvas.hud.drawMap(g, GameCanvas.board, this.floor, this.column, this.row);
      // With a 60-second limit at tick 125, this shows 48.
      int left = GameCanvas.levelState.timeLimit - this.ticks / 10;
      this.canvas.drawText(GameCanvas.fontImage, 4, 4, "TIME " + left, g);
      this.canvas.drawText(GameCanvas.fontImage, 4, 18, "BONES " + this.bones + "/" + this.bonesTotal, g);
      this.canvas.drawText(GameCanvas.fontImage, 4, 32, "APPLES " + this.apples, g);
      this.canvas.drawText(GameCanvas.fontImage, 4, 46, "FLOOR " + (this.floor + 1), g);
      this.drawFailStatus(g);
      if (paused) {
         this.canvas.drawText(GameCanvas.fontImageHighlight, this.width / 2 - this.canvas.measureText("PAUSED") / 2, this.height / 2, "PAUSED", g);
      }
   }

   /**
    * The bottom tile of the environment along the foot of the screen.
    */
   public final void drawBackdrop(Graphics g) {
      // The tile is bottom-aligned to the screen whatever its height.
      g.drawImage(GameCanvas.waterTile, 0, this.height - GameCanvas.waterTile.getHeight(), 20);
   }

   /**
    * The score and the apples brought home.
    */
   public final void drawStatus(Graphics g) {
      this.canvas.drawText(GameCanvas.fontImage, 4, 4, "SCORE " + GameCanvas.score, g);
      this.canvas.drawText(GameCanvas.fontImage, 4, 18, "APPLES " + this.appleCount, g);
   }

   /**
    * The tries left and the score.
    */
   public final void drawFailStatus(Graphics g) {
      this.canvas.drawText(GameCanvas.fontImage, 4, this.height - 42, "TRIES " + GameCanvas.triesLeft, g);
      this.canvas.drawText(GameCanvas.fontImage, 4, this.height - 28, "SCORE " + GameCanvas.score, g);
   }
}
