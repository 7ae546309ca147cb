/*
 * Runs the game's whole screen flow on a full-screen MIDP canvas. One numeric screenState decides
 * what drawScreen paints and how keyPressed reacts, and key handlers move between screens by
 * assigning it. A java.util.Timer fires every 100 ms: it updates the clock, advances the KeyState
 * game in state 3 or the LevelEditor in state 8, then repaints. paint draws each frame into an
 * off-screen image and copies it to the display. Most state is held in static fields (screen, menu
 * cursor, level, tries, score, sound flags, images) that both the timer thread and the key
 * callbacks read and write. Saved progress and sound settings come from record 1 of the "PARAM"
 * record store, and sixteen SoundClip objects are split so that indices 0–12 follow the effects
 * setting and 13–15 the music setting.
 */
import com.mascotcapsule.micro3d.v3.Vector3D;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The static fields are read through the class name. Because of that, the current screen, level
 * and images are reached without a reference to the canvas, and every instance shares them.
 */
final class GameCanvas extends Canvas {
   /**
    * Graphics of the back buffer, fetched again on every paint. keyPressed also draws through it
    * when a retry fails, so that path needs at least one paint to have run first.
    */
   public static Graphics screenGraphics;
   /**
    * Handle that is open only while record 1 is read, in the constructor or at the end of the
    * intro. It is closed right after each read.
    */
   RecordStore recordStore;
   /**
    * Intro progress counter. It grows by 2 per frame up to 100 while the loading bar fills, then
    * by 2 per frame again in the last intro phase. Once it reaches 110, drawScreen leaves the
    * intro for the sound prompt (state 29).
    */
   int introProgress;
   /**
    * x position of the revealed beat strip in intro phases 0 and 1. Each frame it steps down by 50
    * from 150.
    */
   int introBarX;
   /**
    * x position of the sliding arrow in intro phases 2 and 3. Each frame it steps up by 50 from 0.
    */
   int introArrowX;
   /**
    * Intro phase from 0 to 4. Each phase picks which pieces of the beat and arrow images are
    * drawn, and each of phases 0–3 lasts three frames.
    */
   int introPhase;
   /**
    * Used only by the intro. Both images are set to null when the intro ends so they can be
    * reclaimed.
    */
   Image beatImage;
   Image arrowImage;
   /**
    * Set true by Create Level, and false by Play Level or by the custom-slot play screen (state
    * 19).
    */
   public boolean playingRound;
   /**
    * 3D title model loaded in the constructor and centred on screen. Leaving the title screen
    * releases it and sets it to null, so nothing may use it after state 1.
    */
   Animation titleAnimation;
   /**
    * Scene camera shared through a static field. The exit screen releases it and sets it to null
    * just before the MIDlet exits.
    */
   public static Camera camera;
   /**
    * Built by initEngine. If its setup throws, the exception is swallowed and this can stay null.
    */
   public static World world;
   /**
    * Holds the custom level's environment (0, 1 or 2), which picks the music and scenery whenever
    * inWorldLevel is false. The constructor sizes it to 300 by 300.
    */
   public static LevelState levelState;
   public static HudPanel hud;
   public static GameBoard board;
   public LevelEditor editor;
   /**
    * True while a numbered world level (loadLevel(0)) is in play and false for a custom level
    * (loadLevel(1)). Music and scenery follow levelIndex in the first case and
    * levelState.environment in the second.
    */
   public static boolean inWorldLevel;
   /**
    * Two-player flag, set by the main menu's 2 PLAYER item. While it is set, win and loss screens
    * route to the player prompts (23, 24), tries drop to 1, and the right-hand MENU key is not
    * offered.
    */
   public boolean quickPlay;
   /**
    * Set true by picking a world (items 0–2) in the two-player menu and false by its custom
    * option. No other code in this class resets it, so it keeps its last value until one of those
    * picks runs again.
    */
   public boolean quickPlayWorld;
   /**
    * Filled by loadSoundClips. Indices 0–12 are switched by setSfxEnabled and indices 13–15 by
    * setMusicEnabled; the last three are the looping tracks for environments 0, 1 and 2, which are
    * also world levels 1–8, 9–16 and 17–24.
    */
   public static SoundClip[] sounds = new SoundClip[16];
   /**
    * Index of the top line shown on the scrolling text screens 13 and 20. Five lines are drawn
    * from here, so the key handlers cap it at the array length minus five.
    */
   public static byte helpPage = 0;
   /**
    * Editor help shown in state 20. It has 21 lines; helpPage is capped at 16, so the lowest
    * visible line is index 20, the last one. Every character must fall inside the font table's
    * range.
    */
   String[] instructionLines = new String[]{
      "PRESS 1 TO TOGGLE",
      "ENVIRONMENT.",
      " ",
      "PRESS 5/JOYSTICK TO",
      "TOGGLE FLOORS.",
      " ",
      "PRESS 3 TO TOGGLE",
      "OBSTACLES ON THE",
      "FLOORS",
      " ",
      "USE UP/DOWN TO CYCLE",
      "BETWEEN THE GRID",
      "MAP CELLS AND TIMER.",
      " ",
      "USE THE LEFT/RIGHT",
      "TO CHOOSE A",
      "GRID CELL",
      " ",
      "WHEN ON THE GRID:",
      "PRESS 5/JOYSTICK",
      "TO DRAW A TILE."
   };
   /**
    * Story and controls text for state 13. It has 30 lines; helpPage is capped at 25, so the
    * window never reaches past index 29.
    */
   String[] storyLines = new String[]{
      "WHILE BRUCE WAS",
      "ASLEEP, WHISKERS",
      "THE CAT, STOLE ALL",
      "HIS BELOVED BONES",
      "AND SCATTERED THEM",
      "AROUND LEVELS OF HIS",
      "OWN CREATION.",
      " ",
      "HELP BRUCE - ",
      "THE HUNGRY PUPPY,",
      "TO MAKE IT THROUGH",
      "THESE LEVELS AND",
      "GET HIS BONES BACK!",
      " ",
      "CONTROLS:",
      "MOVE BRUCE USING",
      "KEYS 2-8 AND 4-6",
      "OR 1-9 AND 3-7",
      "TO MOVE DIAGONALLY",
      "",
      "PRESS 5 TO JUMP.",
      "* AND # CENTER THE ",
      "CAMERA BEHIND BRUCE.",
      "USE 0 TO ZOOM",
      "",
      "USE JOYSTICK AS",
      "ACTION KEY",
      " ",
      "USE RIGHT SOFT KEY",
      "TO PAUSE GAME."
   };
   /**
    * Ticks counted since the last one-second boundary. State 1 uses it to make PRESS ANY KEY
    * blink.
    */
   long frameCount = 0L;
   long lastSecond = 0L;
   long nowTime = 0L;
   /**
    * Time of the previous updateTimer call, so each call can add only the time that passed since
    * then.
    */
   long lastTime;
   /**
    * Wall-clock milliseconds summed over timer ticks since construction. hideNotify copies it into
    * KeyState.pauseTime.
    */
   long elapsedTime;
   /**
    * Used only to call exitApp from the exit confirmation screen.
    */
   public BestFriend midlet;
   /**
    * Screen-sized off-screen image that receives all drawing. paint copies it to the display with
    * a single drawImage, so a frame never shows half-drawn.
    */
   public Image backBuffer;
   /**
    * Game object that loads, updates and draws levels. It also holds the saved progress fields
    * this class reads and writes: appleGrid, appleCount and the three world progress counters.
    */
   public KeyState game;
   /**
    * 0 outside two-player play, 1 or 2 during it. It picks which player's time LEVEL UP shows and
    * which screen follows a finished round.
    */
   public int currentPlayer = 0;
   /**
    * Compared with timeP2 on the results screen (24); the smaller time wins and equal times give a
    * draw.
    */
   public int timeP1;
   public int timeP2;
   /**
    * Width and height read right after full-screen mode is switched on. All layout centres on
    * these values.
    */
   public static int screenWidth;
   public static int screenHeight;
   /**
    * World level number from 1 to 24, in bands of eight per environment: 1–8, 9–16 and 17–24. The
    * band picks both the music and the scenery.
    */
   public static byte levelIndex;
   /**
    * 3 for single-player rounds. Two-player rounds set it to 1 when they start or continue.
    */
   public static byte triesLeft;
   /**
    * Each continue after LEVEL UP adds 100 and each retry after a lost try takes 50. There is no
    * floor, so retries can drive it below zero; going back to the menu resets it.
    */
   public static int score;
   /**
    * Sound settings chosen by the user and kept in the record. hideNotify turns the clips off
    * without touching these flags, so showNotify can restore the user's choice from them.
    */
   public static boolean sfxOn;
   public static boolean musicOn;
   /**
    * Set by any key on the lost-try screens (5 and 25). The only other place this class writes it
    * is the constructor, which clears it.
    */
   public static boolean pauseRequested;
   /**
    * Holds the intro logo at first. Any key on the sound prompt replaces it with the title
    * picture, and leaving the title screen sets it to null.
    */
   private Image titleImage;
   public Image boneImage;
   public Image boneImage2;
   public Image appleImage;
   public Image timerImage;
   /**
    * Full-screen backdrop for the current environment. It is set to null before each reload so the
    * old image can be collected before the new one is decoded.
    */
   public static Image background;
   public static Image menuBackground;
   /**
    * Strip drawn along the bottom edge of the result screens. It holds the water, ice or lava
    * tile, depending on the environment.
    */
   public static Image waterTile;
   public static Image pugImage;
   /**
    * The three lava strips are loaded only when lava scenery is chosen. The result screens draw
    * them at y 104, 122 and 171.
    */
   public static Image lava1Image;
   public static Image lava2Image;
   public static Image lava3Image;
   /**
    * Bitmap font strips used by drawText. The highlight variant marks the selected menu item and
    * the soft-key labels.
    */
   public static Image fontImage;
   public static Image fontImageHighlight;
   public static Image scrollUpImage;
   public static Image scrollDownImage;
   /**
    * Loaded from an image and rebuilt in the constructor with its opaque black made translucent.
    */
   public static Image demoImage;
   /**
    * Cursor for whichever menu is on screen. One value is shared by every menu, so each screen
    * change sets it, often to the item that led back to the previous screen.
    */
   public static byte menuIndex = 0;
   /**
    * 0, 1 or 2 for the adventure world picked. The two-player and custom paths set it to -1.
    */
   public static byte worldType = 0;
   /**
    * Current screen, as shown by what drawScreen paints for each value: 0 intro, 1 title, 2 main
    * menu, 3 playing, 4 level up, 5 try lost, 6 no tries left, 7 all clear, 8 editor, 9 about, 10
    * settings, 11 world menu, 12 customize menu, 13 story, 14 two-player menu, 15–17 level lists,
    * 18/19 custom slot, 20 editor help, 22/23 player prompts, 24 result, 25 time out, 26/27
    * notices, 29 sound prompt, 66 two-player loss, 92 exit confirmation.
    */
   public static byte screenState = 0;
   /**
    * Assigned together with background each time the environment changes: the same value for
    * environments 0 and 1, and 0 or 0xff000000 (black) for lava.
    */
   public static int clearColor = 0xff73ade7;
   public static int pendingIndex = 0;
   public static int pendingSlot = 0;
   public static int tickCounter = 0;
   /**
    * Font cell size in pixels, both set to 12 in the constructor. charSpacing is the width of one
    * glyph cell and lineHeight its height, and drawText uses both to find a glyph in the strip.
    */
   int charSpacing;
   int lineHeight;
   /**
    * 64 entries, one per character from ' ' to '_' (codes 32 to 95). The text routines subtract an
    * entry from charSpacing to get that character's advance. Any character outside that range
    * throws ArrayIndexOutOfBoundsException in measureText and drawText, which is why every shown
    * string is upper case.
    */
   public static byte[] charWidths = new byte[]{
      6, 9, 4, 3, 4, 3, 2, 8, 7, 7, 6, 6, 6, 7, 6, 5, 4, 5, 4, 4, 3, 4, 4, 4, 4, 4, 9, 6, 6, 6, 6, 5, 0, 3, 3, 3, 3, 4, 4, 3, 2, 7, 5, 3, 4, 1, 3, 2, 4, 2, 3, 4, 3, 3, 3, 1, 4, 3, 5, 7, 5, 7, 5, 5
   };

   /**
    * Builds the canvas in a fixed order: screen size, game object, intro images and title model,
    * fonts, back buffer, sound clips, world images, 3D engine, HUD, then saved data. After that it
    * starts the frame timer. Failures are caught at two levels, so a resource that fails to load
    * leaves its field null and the timer still starts.
    */
   public GameCanvas(BestFriend midlet) throws IOException {
      this.midlet = midlet;
      pauseRequested = false;
      this.playingRound = false;
      this.lastTime = System.currentTimeMillis();
      this.elapsedTime = 0L;
      // Full-screen mode is set before the size is read, so screenWidth and screenHeight describe
      // the full-screen drawing area.
      this.setFullScreenMode(true);
      screenWidth = this.getWidth();
      screenHeight = this.getHeight();

      try {
         // KeyState receives the screen size and this canvas, and init runs before anything
         // touches its apple grid.
         this.game = new KeyState(screenWidth, screenHeight, this);
         this.game.init();

         // Clears all 24 rows of 7 grid cells, so the grid starts at zero even if loading fails
         // before the saved record is read.
         for (int row = 0; row < 24; row++) {
            for (int col = 0; col < 7; col++) {
               this.game.appleGrid[row][col] = 0;
            }
         }

         // Intro-only images. drawScreen case 0 drops them once the intro finishes.
         this.beatImage = Image.createImage("/beat.png");
         this.arrowImage = Image.createImage("/arrow.png");
         // The model is centred on screen, and its perspective is set from the screen size before
         // first use.
         this.titleAnimation = new Animation("/title.mbac", "/title.mtra", 0);
         this.titleAnimation.setPosition(screenWidth / 2, screenHeight / 2);
         this.titleAnimation.setPerspective(128, 2000, screenWidth * 4096, screenHeight * 4096);
         // Camera placed 300 units along z, looking back toward the opposite point, with a y-up
         // vector.
         camera = new Camera(new Vector3D(0, 0, 300), new Vector3D(0, 0, -300), new Vector3D(0, 4096, 0));
         // Both fonts and the 12-by-12 cell size must be ready before the first measureText or
         // drawText call. Both routines divide by lineHeight and index the font strip.
         fontImage = Image.createImage("/f1.png");
         fontImageHighlight = Image.createImage("/f1r.png");
         this.charSpacing = 12;
         this.lineHeight = 12;
         // Also sets screenState to 0, so the first frames show the intro.
         resetGameState();
         // The back buffer is sized to the full-screen dimensions read above.
         this.backBuffer = Image.createImage(screenWidth, screenHeight);
         this.titleImage = Image.createImage("/iglogo.png");
         // Must run before stopAllSounds, setMusicEnabled and setSfxEnabled, because those index
         // into sounds without null checks.
         this.loadSoundClips();
         levelIndex = 1;
         sfxOn = true;
         musicOn = true;
         inWorldLevel = false;
         this.quickPlay = false;
         this.quickPlayWorld = false;

         // Every failure from here on is swallowed without a message. Fields assigned after the
         // failing step stay null, and the outer handler is not reached.
         try {
            background = null;
            background = Image.createImage("/bgW.png");
            clearColor = 0xff73ade7;
            menuBackground = Image.createImage("/UI.png");
            waterTile = Image.createImage("/WaterT.png");
            this.boneImage = Image.createImage("/bone.png");
            this.boneImage2 = Image.createImage("/bone01.png");
            this.appleImage = Image.createImage("/apple.png");
            this.timerImage = Image.createImage("/timer.png");
            pugImage = Image.createImage("/Pug.png");
            scrollUpImage = Image.createImage("/scrollerU.png");
            scrollDownImage = Image.createImage("/scrollerD.png");
            demoImage = Image.createImage("/demo.png");
            // Copies every pixel of the demo image as 0xAARRGGBB values, row by row, with a scan
            // length equal to the width.
            int[] pixels = new int[demoImage.getWidth() * demoImage.getHeight()];
            demoImage.getRGB(pixels, 0, demoImage.getWidth(), 0, 0, demoImage.getWidth(), demoImage.getHeight());

            // make opaque black pixels semi-transparent
            for (int index = 0; index < pixels.length; index++) {
               // Worked value: 0xff000000 & 0x00ffffff gives 0, and OR-ing 0x55000000 gives
               // 0x55000000. The colour stays black and the alpha becomes 0x55, 85 out of 255;
               // other pixels are left as loaded.
               if (pixels[index] == 0xff000000) {
                  pixels[index] &= 0x00ffffff;
                  pixels[index] |= 0x55000000;
               }
            }

            // The old image is dropped and a collection is requested before the new one is
            // allocated, so both copies never need to be held at once.
            demoImage = null;
            Runtime.getRuntime().gc();
            System.gc();
            // Width and height are fixed at 145 by 35, with alpha processing on. The pixel array
            // is sized from the loaded image, so that image must hold at least 145 × 35 = 5075
            // pixels.
            demoImage = Image.createRGBImage(pixels, 145, 35, true);
            // Builds the 3D world. Its own catch means a failure there leaves world null but lets
            // the rest of this block continue.
            this.initEngine();
            // LevelState is created before any loadLevel call and given a 300-by-300 size. Later
            // screens read its environment field.
            levelState = new LevelState();
            // HudPanel takes the full-screen size read at the start of the constructor.
            levelState.setSize(300, 300);
            hud = new HudPanel(screenWidth, screenHeight);
            // Silences every clip; sound 0 gets a second explicit stop.
            this.stopAllSounds();
            sounds[0].stop();
            // Buffer size matches the record layout: 4 ints (16 bytes), 2 booleans (2 bytes) and
            // 24 × 7 grid bytes (168 bytes), for 186 bytes in all.
            byte[] record = new byte[186];
            int recordLength = 0;

            // Opening, reading and closing each sit in their own catch. On a first run there is no
            // record 1, so getRecord throws, recordLength stays 0, and the defaults below are
            // used.
            try {
               this.recordStore = RecordStore.openRecordStore("PARAM", true);
            } catch (RecordStoreException e) {
            }

            // getRecord copies record 1 into the buffer from offset 0 and returns the number of
            // bytes copied. That count is what tells a saved game from none.
            try {
               recordLength = this.recordStore.getRecord(1, record, 0);
            } catch (RecordStoreException e) {
            }

            // The store is closed at once, because the bytes are already in the local buffer.
            try {
               this.recordStore.closeRecordStore();
            } catch (RecordStoreException e) {
            }

            // Reads big-endian values from the buffer, in the same order the fields are laid out.
            ByteArrayInputStream byteStream = new ByteArrayInputStream(record);
            DataInputStream dataStream = new DataInputStream(byteStream);
            // No saved data: progress counters at zero, both sound flags on, grid cleared.
            if (recordLength == 0) {
               this.game.appleCount = 0;
               this.game.tropicalProgress = 0;
               this.game.icyProgress = 0;
               this.game.lavaProgress = 0;
               sfxOn = true;
               musicOn = true;

               for (int row = 0; row < 24; row++) {
                  for (int col = 0; col < 7; col++) {
                     this.game.appleGrid[row][col] = 0;
                  }
               }
            } else {
               // Reads in fixed order: apple count, tropical, icy and lava progress, effects flag,
               // music flag, then 168 grid bytes row by row. A record too short for the sequence
               // ends in EOFException and falls to the defaults below.
               try {
                  this.game.appleCount = dataStream.readInt();
                  this.game.tropicalProgress = dataStream.readInt();
                  this.game.icyProgress = dataStream.readInt();
                  this.game.lavaProgress = dataStream.readInt();
                  sfxOn = dataStream.readBoolean();
                  musicOn = dataStream.readBoolean();

                  for (int row = 0; row < 24; row++) {
                     for (int col = 0; col < 7; col++) {
                        this.game.appleGrid[row][col] = dataStream.readByte();
                     }
                  }
               } catch (Exception e) {
                  // The exception is printed, then every field is reset exactly as for a missing
                  // record. A partly read record is never left half applied.
                  System.out.println(e.toString());
                  this.game.appleCount = 0;
                  this.game.tropicalProgress = 0;
                  this.game.icyProgress = 0;
                  this.game.lavaProgress = 0;
                  sfxOn = true;
                  musicOn = true;

                  for (int row = 0; row < 24; row++) {
                     for (int col = 0; col < 7; col++) {
                        this.game.appleGrid[row][col] = 0;
                     }
                  }
               }
            }

            // The stored apple count is discarded and recounted from the grid, so the grid is what
            // decides the count.
            this.game.appleCount = 0;

            // Counts cells equal to 1. For example, a grid with three such cells gives appleCount
            // 3, whatever integer the record held.
            for (int row = 0; row < 24; row++) {
               for (int col = 0; col < 7; col++) {
                  if (this.game.appleGrid[row][col] == 1) {
                     this.game.appleCount++;
                  }
               }
            }

            // Applies the loaded settings to the clips. This has to come after loadSoundClips,
            // because both setters index every clip.
            this.setMusicEnabled(musicOn);
            this.setSfxEnabled(sfxOn);
            Runtime.getRuntime().gc();
            System.gc();
         } catch (Exception e) {
         }
      } catch (Exception e) {
         System.out.println(" EXCE " + e.toString());
      }

      // Fixed-rate scheduling starts each run 100 ms after the previous start, with no delay
      // before the first. Each run does one tick of logic and one frame.
      new Timer().scheduleAtFixedRate(new TimerTask() {
         public final void run() {
            GameCanvas.this.updateTimer();
            // Only states 3 and 8 advance logic on the timer. Every other screen changes only
            // through keyPressed or, for the intro, through drawScreen itself.
            if (GameCanvas.screenState == 3) {
               GameCanvas.this.game.update();
            } else if (GameCanvas.screenState == 8) {
               GameCanvas.this.editor.handleInput();
            }

            // serviceRepaints returns only after the pending paint has run, so the frame for this
            // tick is drawn before the next update can start.
            GameCanvas.this.repaint();
            GameCanvas.this.serviceRepaints();

            try {
               // Adds 5 ms at the end of each run. With fixed-rate scheduling this does not move
               // the next start, as long as the run takes under 100 ms.
               Thread.sleep(5L);
            } catch (Exception e) {
            }
         }
      }, 0L, 100L);
   }

   /**
    * Clears the display to black, renders the current screen into the back buffer, then copies the
    * buffer to the display.
    */
   protected final void paint(Graphics graphics) {
      graphics.setColor(0, 0, 0);
      graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
      // The buffer's Graphics is fetched again on every frame and kept in the static field for
      // other drawing code.
      screenGraphics = this.backBuffer.getGraphics();
      this.drawScreen(screenGraphics);
      // Anchor 20 is TOP|LEFT, so the buffer's top-left corner goes at the display origin.
      graphics.drawImage(this.backBuffer, 0, 0, 20);
      graphics.setColor(0xffffff00);
   }

   /**
    * Called once per timer tick. It adds the real time since the last call to elapsedTime and
    * counts ticks in frameCount.
    */
   public final void updateTimer() {
      this.nowTime = System.currentTimeMillis();
      this.frameCount++;
      // Adds real elapsed milliseconds rather than a fixed 100, so a late tick still counts its
      // true duration.
      this.elapsedTime += this.nowTime - this.lastTime;
      this.lastTime = this.nowTime;
      // lastSecond starts at 0, so the first call already passes this test and zeroes frameCount.
      // After that, frameCount counts about 10 ticks at the 100 ms rate before it resets.
      if (this.nowTime - this.lastSecond > 1000L) {
         this.lastSecond = this.nowTime;
         this.frameCount = 0L;
      }
   }

   /**
    * Releases are passed to KeyState only while playing or editing. Menus react only to presses.
    */
   protected final void keyReleased(int keyCode) {
      switch (screenState) {
         case 3:
         case 8:
            // Falling through into the empty default only ends the switch.
            KeyState.onKeyReleased(keyCode);
         default:
      }
   }

   /**
    * Handles every key press for the screen in screenState, and most branches change screens by
    * assigning screenState. Code -6 answers the label drawn at bottom left (OK, YES, SELECT) and
    * -7 the one at bottom right (MENU, BACK, NO). In lists, -2 moves down and -1 moves up; -5
    * selects alongside -6, and 53 (KEY_NUM5) also selects in the main and two-player menus.
    */
   protected final void keyPressed(int keyCode) {
      switch (screenState) {
         // Any key leaves the title screen. The title image and the 3D title model are both
         // released here, since the title screen is their last user.
         case 1:
            screenState = 2;
            // After release the model is set to null. Nothing that reads titleAnimation may run
            // after state 1.
            this.titleImage = null;
            this.titleAnimation.release();
            this.titleAnimation = null;
            this.stopAllSounds();
            Runtime.getRuntime().gc();
            System.gc();
            return;
         // Main menu. Items 0–6 lead to the world menu, customize menu, two-player menu, story,
         // settings, about and exit confirmation.
         case 2:
            switch (keyCode) {
               case -6:
               case -5:
               // The 5 key selects here too, in addition to the two select codes.
               case 53:
                  sounds[2].play();
                  if (menuIndex == 0) {
                     try {
                        menuIndex = 0;
                        // Clears the FIRE and KEY_NUM5 entries in KeyState's key table before
                        // leaving for the world menu.
                        KeyState.keys[KeyState.FIRE] = false;
                        KeyState.keys[KeyState.KEY_NUM5] = false;
                        // Screen 11 is the world menu, which reads menuIndex again from 0.
                        screenState = 11;
                     } catch (Exception e) {
                     }
                  } else if (menuIndex == 1) {
                     menuIndex = 0;
                     this.quickPlay = false;
                     screenState = 12;
                  } else if (menuIndex == 2) {
                     helpPage = 0;
                     this.quickPlay = true;
                     screenState = 14;
                     menuIndex = 0;
                  } else if (menuIndex == 3) {
                     screenState = 13;
                  } else if (menuIndex == 4) {
                     menuIndex = 0;
                     screenState = 10;
                  } else if (menuIndex == 5) {
                     screenState = 9;
                  } else if (menuIndex == 6) {
                     screenState = 92;
                  }
                  break;
               case -2:
                  // Moving down wraps from item 6 back to 0: (6 + 1) % 7 is 0.
                  menuIndex = (byte)((menuIndex + 1) % 7);
                  sounds[1].play();
                  break;
               case -1:
                  // Java's % keeps the sign of the dividend, so moving up from 0 gives (0 - 1) % 7
                  // = -1. The check below turns that into 6.
                  menuIndex = (byte)((menuIndex - 1) % 7);
                  sounds[1].play();
                  if (menuIndex < 0) {
                     menuIndex = 6;
                  }
            }

            Runtime.getRuntime().gc();
            System.gc();
            return;
         // During play every press goes to KeyState. This class does not act on game keys.
         case 3:
            KeyState.onKeyPressed(keyCode);
            return;
         // LEVEL UP screen. The right-hand key returns to the menu and the left or select key
         // continues to the next step.
         case 4:
            switch (keyCode) {
               // In two-player play the right-hand key does nothing here. That matches drawScreen,
               // which leaves out the MENU label when quickPlay is set.
               case -7:
                  try {
                     // Returning to the menu resets the level to 1, tries to 3, score to 0 and the
                     // cursor to the first item.
                     if (!this.quickPlay) {
                        Runtime.getRuntime().gc();
                        System.gc();
                        this.stopAllSounds();
                        screenState = 2;
                        levelIndex = 1;
                        triesLeft = 3;
                        score = 0;
                        menuIndex = 0;
                     }
                  } catch (Exception e) {
                  }
                  break;
               // Continue after a level win. quickPlay sends the players to the next player's
               // screen by currentPlayer instead of loading a level.
               case -6:
               case -5:
                  try {
                     if (!this.quickPlay) {
                        // The custom path reloads the level through loadLevel(1), and its
                        // music follows the environment that level reports.
                        if (!inWorldLevel) {
                           inWorldLevel = false;
                           this.game.reset();
                           this.game.loadLevel(1);
                           // Environment 0, 1 or 2 picks the backdrop and track. Lava also loads
                           // the three lava strips that the result screens draw.
                           switch (levelState.environment) {
                              case 0:
                                 background = null;
                                 background = Image.createImage("/bgW.png");
                                 clearColor = 0xff73ade7;
                                 // Every clip is stopped before the chosen track starts, so only
                                 // one background track plays at a time.
                                 this.stopAllSounds();
                                 sounds[13].stop();
                                 sounds[13].setLoopCount(-1);
                                 sounds[13].play();
                                 break;
                              case 1:
                                 background = null;
                                 background = Image.createImage("/bg.png");
                                 clearColor = 0xff73ade7;
                                 this.stopAllSounds();
                                 sounds[14].stop();
                                 sounds[14].setLoopCount(-1);
                                 sounds[14].play();
                                 break;
                              case 2:
                                 background = null;
                                 background = Image.createImage("/bgL.png");
                                 lava1Image = Image.createImage("/lava1.png");
                                 lava2Image = Image.createImage("/lava2.png");
                                 lava3Image = Image.createImage("/lava3.png");
                                 clearColor = 0xff000000;
                                 this.stopAllSounds();
                                 sounds[15].stop();
                                 sounds[15].setLoopCount(-1);
                                 sounds[15].play();
                           }

                           screenState = 3;
                        } else {
                           // World path: loadLevel(0) loads whatever levelIndex now holds.
                           this.game.reset();
                           this.game.loadLevel(0);
                           // Track by band: levels 1–8 get sound 13, 9–16 sound 14 and 17–24 sound
                           // 15. A value outside 1–24 starts no track.
                           switch (levelIndex) {
                              case 1:
                              case 2:
                              case 3:
                              case 4:
                              case 5:
                              case 6:
                              case 7:
                              case 8:
                                 this.stopAllSounds();
                                 sounds[13].stop();
                                 sounds[13].setLoopCount(-1);
                                 sounds[13].play();
                                 break;
                              case 9:
                              case 10:
                              case 11:
                              case 12:
                              case 13:
                              case 14:
                              case 15:
                              case 16:
                                 this.stopAllSounds();
                                 sounds[14].stop();
                                 sounds[14].setLoopCount(-1);
                                 sounds[14].play();
                                 break;
                              case 17:
                              case 18:
                              case 19:
                              case 20:
                              case 21:
                              case 22:
                              case 23:
                              case 24:
                                 this.stopAllSounds();
                                 sounds[15].stop();
                                 sounds[15].setLoopCount(-1);
                                 sounds[15].play();
                           }

                           // Backdrop by the same bands of eight; the lava band also loads the
                           // lava strips.
                           switch (levelIndex) {
                              case 1:
                              case 2:
                              case 3:
                              case 4:
                              case 5:
                              case 6:
                              case 7:
                              case 8:
                                 background = null;
                                 background = Image.createImage("/bgW.png");
                                 clearColor = 0xff73ade7;
                                 break;
                              case 9:
                              case 10:
                              case 11:
                              case 12:
                              case 13:
                              case 14:
                              case 15:
                              case 16:
                                 background = null;
                                 background = Image.createImage("/bg.png");
                                 clearColor = 0xff73ade7;
                                 break;
                              case 17:
                              case 18:
                              case 19:
                              case 20:
                              case 21:
                              case 22:
                              case 23:
                              case 24:
                                 background = null;
                                 background = Image.createImage("/bgL.png");
                                 lava1Image = Image.createImage("/lava1.png");
                                 lava2Image = Image.createImage("/lava2.png");
                                 lava3Image = Image.createImage("/lava3.png");
                                 clearColor = 0xff000000;
                           }

                           screenState = 3;
                        }
                     } else if (this.currentPlayer == 1) {
                        screenState = 23;
                     } else if (this.currentPlayer == 2) {
                        screenState = 24;
                     }

                     // Tries for the next round: 1 in two-player play, 3 otherwise.
                     if (this.quickPlay) {
                        triesLeft = 1;
                     } else {
                        triesLeft = 3;
                     }

                     // Every continue that reaches this point adds 100, in both one- and
                     // two-player play.
                     score += 100;
                     Runtime.getRuntime().gc();
                     System.gc();
                  } catch (Exception e) {
                  }
                  break;
               default:
            }
            return;
         // Screens for a lost try (5) and a time-out (25). They share the same keys.
         case 5:
         case 25:
            // Set for every key pressed on these screens, including keys that have no action here.
            pauseRequested = true;
            switch (keyCode) {
               // Leaving for the menu resets the level, tries, score and cursor, as the other menu
               // exits do.
               case -7:
                  try {
                     Runtime.getRuntime().gc();
                     System.gc();
                     this.stopAllSounds();
                     screenState = 2;
                     levelIndex = 1;
                     triesLeft = 3;
                     score = 0;
                     menuIndex = 0;
                  } catch (Exception e) {
                  }
                  break;
               case -6:
               case -5:
                  try {
                     // Retry reloads the same kind of level that was being played: world level (0)
                     // or custom level (1).
                     if (inWorldLevel) {
                        // reset comes before loadLevel on both paths, so the retry starts from a
                        // reset game object.
                        this.game.reset();
                        this.game.loadLevel(0);
                     } else {
                        this.game.reset();
                        this.game.loadLevel(1);
                     }

                     // The track here is picked by levelIndex band, whether the retried level was
                     // a world or a custom one.
                     switch (levelIndex) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                           this.stopAllSounds();
                           sounds[13].stop();
                           sounds[13].setLoopCount(-1);
                           sounds[13].play();
                           break;
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                           this.stopAllSounds();
                           sounds[14].stop();
                           sounds[14].setLoopCount(-1);
                           sounds[14].play();
                           break;
                        case 17:
                        case 18:
                        case 19:
                        case 20:
                        case 21:
                        case 22:
                        case 23:
                        case 24:
                           this.stopAllSounds();
                           sounds[15].stop();
                           sounds[15].setLoopCount(-1);
                           sounds[15].play();
                     }

                     screenState = 3;
                     // A retry takes 50 from the score. For example, two retries right after a
                     // 100-point continue leave 0.
                     score -= 50;
                  } catch (Exception e) {
                     // If the reload throws, the message is drawn into the back buffer through the
                     // shared Graphics, and screenState keeps its old value.
                     screenGraphics.setColor(0xffff0000);
                     screenGraphics.drawString("Error Runtime 1", 10, 20, 20);
                  }
                  break;
               default:
            }
            return;
         // NO TRIES LEFT screen. In two-player play the left key hands the turn on; otherwise it
         // goes back to the main menu.
         case 6:
            switch (keyCode) {
               case -6:
               case -5:
                  try {
                     // Two-player: tries and score are restored, and the next screen follows from
                     // whose turn ended: 23 after player 1, 24 after player 2.
                     if (this.quickPlay) {
                        triesLeft = 3;
                        score = 0;
                        this.stopAllSounds();
                        if (this.currentPlayer == 1) {
                           screenState = 23;
                        } else if (this.currentPlayer == 2) {
                           screenState = 24;
                        }
                     } else {
                        Runtime.getRuntime().gc();
                        System.gc();
                        levelIndex = 1;
                        triesLeft = 3;
                        score = 0;
                        menuIndex = 0;
                        screenState = 2;
                        this.stopAllSounds();
                     }
                  } catch (Exception e) {
                  }
                  break;
               default:
            }
            return;
         // ALL CLEAR screen. Its OK label is drawn bottom right, so only the right-hand key
         // leaves.
         case 7:
            switch (keyCode) {
               case -7:
                  try {
                     Runtime.getRuntime().gc();
                     System.gc();
                     this.stopAllSounds();
                     screenState = 2;
                     levelIndex = 1;
                     menuIndex = 0;
                     triesLeft = 3;
                     score = 0;
                  } catch (Exception e) {
                  }
                  break;
               default:
            }
            return;
         // While editing, presses go to KeyState, and the timer calls the editor's handleInput
         // each tick.
         case 8:
            KeyState.onKeyPressed(keyCode);
            return;
         // About screen. The left or select key returns to the main menu.
         case 9:
            switch (keyCode) {
               case -6:
               case -5:
                  // Cursor goes back to ABOUT, the item that opened this screen.
                  menuIndex = 5;
                  screenState = 2;
                  break;
               default:
            }
            return;
         // Settings: item 0 is music and item 1 is effects. The right-hand key saves and returns
         // to the menu.
         case 10:
            switch (keyCode) {
               case -7:
                  // Saving happens only through this key. Toggles made here are written out only
                  // when the screen is left this way.
                  this.game.save();
                  menuIndex = 4;
                  screenState = 2;
                  break;
               case -6:
               case -5:
                  sounds[2].play();
                  // Each toggle updates the flag and then the matching clips.
                  if (menuIndex == 0) {
                     musicOn = !musicOn;
                     this.setMusicEnabled(musicOn);
                  } else if (menuIndex == 1) {
                     sfxOn = !sfxOn;
                     this.setSfxEnabled(sfxOn);
                  }
               // The select case has no break, so after a toggle it falls into these labels, which
               // only break.
               case -4:
               case -3:
               default:
                  break;
               case -2:
                  // A two-item list, so the cursor wraps between 0 and 1.
                  menuIndex = (byte)((menuIndex + 1) % 2);
                  sounds[1].play();
                  break;
               case -1:
                  menuIndex = (byte)((menuIndex - 1) % 2);
                  sounds[1].play();
                  if (menuIndex < 0) {
                     menuIndex = 1;
                  }
            }

            return;
         // World menu: tropical, icy, lava. Icy and lava open only once the unlock rule below is
         // met.
         case 11:
            switch (keyCode) {
               case -7:
                  menuIndex = 0;
                  screenState = 2;
                  break;
               case -6:
               case -5:
                  sounds[2].play();
                  if (menuIndex == 0) {
                     try {
                        menuIndex = 0;
                        // Tropical needs no unlock. Its tile and backdrop are loaded, and screen
                        // 15 lists levels 1–8.
                        worldType = 0;
                        background = null;
                        waterTile = null;
                        waterTile = Image.createImage("/WaterT.png");
                        background = Image.createImage("/bgW.png");
                        clearColor = 0xff73ade7;
                        screenState = 15;
                     } catch (Exception e) {
                     }
                  } else if (menuIndex == 1) {
                     try {
                        menuIndex = 0;
                        worldType = 1;
                        background = null;
                        // For icy and lava, worldType, the images and menuIndex = 0 are all set
                        // before the unlock test. A locked pick therefore stays on this screen
                        // with the cursor back on TROPICAL.
                        waterTile = null;
                        waterTile = Image.createImage("/IceT.png");
                        background = Image.createImage("/bg.png");
                        clearColor = 0xff73ade7;
                        // Icy opens with at least 8 apples, or with tropicalProgress at 8, one
                        // past the last tropical item index.
                        if (this.game.appleCount >= 8 || this.game.tropicalProgress == 8) {
                           screenState = 16;
                        }
                     } catch (Exception e) {
                     }
                  } else if (menuIndex == 2) {
                     try {
                        menuIndex = 0;
                        worldType = 2;
                        background = null;
                        waterTile = null;
                        waterTile = Image.createImage("/LavaT.png");
                        background = Image.createImage("/bgL.png");
                        lava1Image = Image.createImage("/lava1.png");
                        lava2Image = Image.createImage("/lava2.png");
                        lava3Image = Image.createImage("/lava3.png");
                        clearColor = 0;
                        // Lava opens with at least 16 apples, or with icyProgress at 8.
                        if (this.game.appleCount >= 16 || this.game.icyProgress == 8) {
                           screenState = 17;
                        }
                     } catch (Exception e) {
                     }
                  }
                  break;
               case -2:
                  menuIndex = (byte)((menuIndex + 1) % 3);
                  sounds[1].play();
                  break;
               case -1:
                  menuIndex = (byte)((menuIndex - 1) % 3);
                  sounds[1].play();
                  if (menuIndex < 0) {
                     menuIndex = 2;
                  }
            }

            return;
         // Customize menu: create a level, play the custom level, or read the editor help.
         case 12:
            switch (keyCode) {
               case -7:
                  menuIndex = 1;
                  screenState = 2;
                  break;
               case -6:
               case -5:
                  sounds[2].play();
                  // Create Level opens a new editor. The previous editor is set to null first so
                  // it can be collected.
                  if (menuIndex == 0) {
                     triesLeft = 3;
                     menuIndex = 0;
                     // Create Level opens the editor on slot 1, and playingRound marks that a
                     // custom round is under way.
                     this.playingRound = true;
                     inWorldLevel = false;
                     this.editor = null;
                     this.editor = new LevelEditor(screenWidth, screenHeight, 1, this);
                     screenState = 8;
                  } else if (menuIndex == 1) {
                     menuIndex = 0;

                     try {
                        triesLeft = 3;
                        // Custom play uses levelIndex 1 and inWorldLevel false. Sound clips stay
                        // silent unless loadLevel leaves the screen in state 3.
                        levelIndex = 1;
                        this.playingRound = false;
                        inWorldLevel = false;
                        this.game.reset();
                        this.game.loadLevel(1);
                        // Music starts only if loadLevel has switched the screen to play. The
                        // track then follows the loaded level's environment.
                        if (screenState == 3) {
                           switch (levelState.environment) {
                              case 0:
                                 this.stopAllSounds();
                                 sounds[13].stop();
                                 sounds[13].setLoopCount(-1);
                                 sounds[13].play();
                                 break;
                              case 1:
                                 this.stopAllSounds();
                                 sounds[14].stop();
                                 sounds[14].setLoopCount(-1);
                                 sounds[14].play();
                                 break;
                              case 2:
                                 this.stopAllSounds();
                                 sounds[15].stop();
                                 sounds[15].setLoopCount(-1);
                                 sounds[15].play();
                           }
                        }
                     } catch (Exception e) {
                     }

                     // Runs even when the load above threw, because its exception is swallowed.
                     worldType = -1;
                  } else if (menuIndex == 2) {
                     // Help scrolling starts from the top line.
                     helpPage = 0;
                     screenState = 20;
                  }
                  break;
               case -2:
                  menuIndex = (byte)((menuIndex + 1) % 3);
                  sounds[1].play();
                  break;
               case -1:
                  menuIndex = (byte)((menuIndex - 1) % 3);
                  sounds[1].play();
                  if (menuIndex < 0) {
                     menuIndex = 2;
                  }
            }

            return;
         // Story screen. Down and up scroll by one line, and the left or select key returns to the
         // main menu on HELP.
         case 13:
            switch (keyCode) {
               case -6:
               case -5:
                  menuIndex = 3;
                  helpPage = 0;
                  screenState = 2;
                  break;
               case -2:
                  // Capped at 25, so lines helpPage to helpPage + 4 stay inside the 30-line story.
                  helpPage++;
                  if (helpPage > 25) {
                     helpPage = 25;
                  }
                  break;
               case -1:
                  helpPage--;
                  if (helpPage < 0) {
                     helpPage = 0;
                  }
            }

            return;
         // Two-player menu: three worlds plus a custom-level option. The right-hand key leaves
         // two-player mode.
         case 14:
            switch (keyCode) {
               case -7:
                  menuIndex = 2;
                  this.quickPlay = false;
                  screenState = 2;
                  break;
               case -6:
               case -5:
               case 53:
                  try {
                     switch (menuIndex) {
                        case 0:
                           this.quickPlay = true;
                           background = null;
                           waterTile = null;
                           waterTile = Image.createImage("/WaterT.png");
                           background = Image.createImage("/bgW.png");
                           clearColor = 0xff73ade7;
                           screenState = 15;
                           // A world pick in two-player mode marks the round as a world round, and
                           // the level lists then route to the Player 1 prompt instead of starting
                           // play.
                           worldType = -1;
                           this.quickPlayWorld = true;
                           menuIndex = 0;
                           break;
                        case 1:
                           this.quickPlay = true;
                           background = null;
                           waterTile = null;
                           waterTile = Image.createImage("/IceT.png");
                           background = Image.createImage("/bg.png");
                           clearColor = 0xff73ade7;
                           worldType = -1;
                           this.quickPlayWorld = true;
                           menuIndex = 0;
                           // Same unlock rule as the adventure world menu. A locked icy pick stays
                           // here with its images already swapped and the cursor reset to 0.
                           if (this.game.appleCount < 8 && this.game.tropicalProgress != 8) {
                              break;
                           }

                           screenState = 16;
                           break;
                        case 2:
                           this.quickPlay = true;
                           background = null;
                           waterTile = null;
                           waterTile = Image.createImage("/LavaT.png");
                           background = Image.createImage("/bgL.png");
                           lava1Image = Image.createImage("/lava1.png");
                           lava2Image = Image.createImage("/lava2.png");
                           lava3Image = Image.createImage("/lava3.png");
                           clearColor = 0;
                           worldType = -1;
                           this.quickPlayWorld = true;
                           menuIndex = 0;
                           // Lava needs 16 apples, or icyProgress at 8.
                           if (this.game.appleCount < 16 && this.game.icyProgress != 8) {
                              break;
                           }

                           screenState = 17;
                           break;
                        case 3:
                           // Option 3 opens the editor on slot 2 for two-player play.
                           this.editor = null;
                           this.quickPlay = true;
                           this.editor = new LevelEditor(screenWidth, screenHeight, 2, this);
                           screenState = 8;
                           this.quickPlayWorld = false;
                           break;
                        default:
                           break;
                     }

                     // Returns straight out of keyPressed; the select path here skips the
                     // collection requests the other screens make.
                     return;
                  } catch (Exception e) {
                     return;
                  }
               case -2:
                  sounds[1].play();
                  // Four items, wrapping from 3 to 0.
                  menuIndex = (byte)((menuIndex + 1) % 4);
                  break;
               case -1:
                  menuIndex = (byte)((menuIndex - 1) % 4);
                  sounds[1].play();
                  if (menuIndex < 0) {
                     menuIndex = 3;
                  }
            }

            return;
         // Tropical level list, items 0–7 for levels 1–8. In two-player mode a pick goes to the
         // Player 1 prompt; otherwise play starts with the water track.
         case 15:
            switch (keyCode) {
               // Back returns to whichever menu led here, chosen by quickPlay.
               case -7:
                  menuIndex = 0;
                  if (this.quickPlay) {
                     screenState = 14;
                  } else {
                     screenState = 11;
                  }
                  break;
               case -6:
               case -5:
                  sounds[2].play();
                  // Progress gate: a tropicalProgress of 3 opens items 0–3. Items 4–7 then only
                  // play the select sound and return.
                  if (this.game.tropicalProgress < menuIndex) {
                     return;
                  }

                  // Item i sets levelIndex to i + 1, from GOA as level 1 to HAWAII as level 8.
                  if (menuIndex == 0) {
                     try {
                        inWorldLevel = true;
                        levelIndex = 1;
                        // For item 0 in two-player mode, loadLevel is not called before the
                        // prompt; the other items call it first. The prompt loads the level again
                        // in either case.
                        if (this.quickPlay) {
                           screenState = 22;
                        } else {
                           this.game.loadLevel(0);
                           this.stopAllSounds();
                           sounds[13].stop();
                           sounds[13].setLoopCount(-1);
                           sounds[13].play();
                           screenState = 3;
                        }
                     } catch (Exception e) {
                     }
                  } else if (menuIndex == 1) {
                     try {
                        inWorldLevel = true;
                        levelIndex = 2;
                        // World level 2. The same pattern of level number, load and then prompt or
                        // play repeats for the rest of the list.
                        this.game.loadLevel(0);
                        if (this.quickPlay) {
                           screenState = 22;
                        } else {
                           this.stopAllSounds();
                           sounds[13].stop();
                           sounds[13].setLoopCount(-1);
                           sounds[13].play();
                           screenState = 3;
                        }
                     } catch (Exception e) {
                     }
                  } else if (menuIndex == 2) {
                     try {
                        inWorldLevel = true;
                        levelIndex = 3;
                        this.game.loadLevel(0);
                        if (this.quickPlay) {
                           screenState = 22;
                        } else {
                           this.stopAllSounds();
                           sounds[13].stop();
                           sounds[13].setLoopCount(-1);
                           sounds[13].play();
                           screenState = 3;
                        }
                     } catch (Exception e) {
                     }
                  } else if (menuIndex == 3) {
                     try {
                        inWorldLevel = true;
                        levelIndex = 4;
                        this.game.loadLevel(0);
                        if (this.quickPlay) {
                           screenState = 22;
                        } else {
                           this.stopAllSounds();
                           sounds[13].stop();
                           sounds[13].setLoopCount(-1);
                           sounds[13].play();
                           screenState = 3;
                        }
                     } catch (Exception e) {
                     }
                  } else if (menuIndex == 4) {
                     try {
                        inWorldLevel = true;
                        levelIndex = 5;
                        this.game.loadLevel(0);
                        if (this.quickPlay) {
                           screenState = 22;
                        } else {
                           this.stopAllSounds();
                           sounds[13].stop();
                           sounds[13].setLoopCount(-1);
                           sounds[13].play();
                           screenState = 3;
                        }
                     } catch (Exception e) {
                     }
                  } else if (menuIndex == 5) {
                     try {
                        inWorldLevel = true;
                        levelIndex = 6;
                        this.game.loadLevel(0);
                        if (this.quickPlay) {
                           screenState = 22;
                        } else {
                           this.stopAllSounds();
                           sounds[13].stop();
                           sounds[13].setLoopCount(-1);
                           sounds[13].play();
                           screenState = 3;
                        }
                     } catch (Exception e) {
                     }
                  } else if (menuIndex == 6) {
                     try {
                        inWorldLevel = true;
                        levelIndex = 7;
                        this.game.loadLevel(0);
                        if (this.quickPlay) {
                           screenState = 22;
                        } else {
                           this.stopAllSounds();
                           sounds[13].stop();
                           sounds[13].setLoopCount(-1);
                           sounds[13].play();
                           screenState = 3;
                        }
                     } catch (Exception e) {
                     }
                  } else if (menuIndex == 7) {
                     try {
                        inWorldLevel = true;
                        levelIndex = 8;
                        this.game.loadLevel(0);
                        if (this.quickPlay) {
                           screenState = 22;
                        } else {
                           this.stopAllSounds();
                           sounds[13].stop();
                           sounds[13].setLoopCount(-1);
                           sounds[13].play();
                           screenState = 3;
                        }
                     } catch (Exception e) {
                     }
                  }
                  break;
               case -2:
                  menuIndex = (byte)((menuIndex + 1) % 8);
                  sounds[1].play();
                  break;
               case -1:
                  menuIndex = (byte)((menuIndex - 1) % 8);
                  sounds[1].play();
                  if (menuIndex < 0) {
                     menuIndex = 7;
                  }
            }

            return;
         // Icy level list: item i is level 9 + i, gated by icyProgress and played with sound 14.
         case 16:
            switch (keyCode) {
               case -7:
                  menuIndex = 1;
                  if (this.quickPlay) {
                     screenState = 14;
                  } else {
                     screenState = 11;
                  }
                  break;
               case -6:
               case -5:
                  sounds[2].play();
                  // With icyProgress 0 only item 0 (level 9) can be chosen.
                  if (this.game.icyProgress < menuIndex) {
                     return;
                  }

                  if (menuIndex == 0) {
                     try {
                        inWorldLevel = true;
                        // screenState is set to 3 here and then set again just below, depending on
                        // quickPlay.
                        levelIndex = 9;
                        this.game.loadLevel(0);
                        screenState = 3;
                        if (this.quickPlay) {
                           screenState = 22;
                        } else {
                           this.stopAllSounds();
                           sounds[14].stop();
                           sounds[14].setLoopCount(-1);
                           sounds[14].play();
                           screenState = 3;
                        }
                     } catch (Exception e) {
                     }
                  } else if (menuIndex == 1) {
                     try {
                        inWorldLevel = true;
                        levelIndex = 10;
                        this.game.loadLevel(0);
                        if (this.quickPlay) {
                           screenState = 22;
                        } else {
                           this.stopAllSounds();
                           sounds[14].stop();
                           sounds[14].setLoopCount(-1);
                           sounds[14].play();
                           screenState = 3;
                        }
                     } catch (Exception e) {
                     }
                  } else if (menuIndex == 2) {
                     try {
                        inWorldLevel = true;
                        levelIndex = 11;
                        this.game.loadLevel(0);
                        if (this.quickPlay) {
                           screenState = 22;
                        } else {
                           this.stopAllSounds();
                           sounds[14].stop();
                           sounds[14].setLoopCount(-1);
                           sounds[14].play();
                           screenState = 3;
                        }
                     } catch (Exception e) {
                     }
                  } else if (menuIndex == 3) {
                     try {
                        inWorldLevel = true;
                        levelIndex = 12;
                        this.game.loadLevel(0);
                        if (this.quickPlay) {
                           screenState = 22;
                        } else {
                           this.stopAllSounds();
                           sounds[14].stop();
                           sounds[14].setLoopCount(-1);
                           sounds[14].play();
                           screenState = 3;
                        }
                     } catch (Exception e) {
                     }
                  } else if (menuIndex == 4) {
                     try {
                        inWorldLevel = true;
                        levelIndex = 13;
                        this.game.loadLevel(0);
                        if (this.quickPlay) {
                           screenState = 22;
                        } else {
                           this.stopAllSounds();
                           sounds[14].stop();
                           sounds[14].setLoopCount(-1);
                           sounds[14].play();
                           screenState = 3;
                        }
                     } catch (Exception e) {
                     }
                  } else if (menuIndex == 5) {
                     try {
                        inWorldLevel = true;
                        levelIndex = 14;
                        this.game.loadLevel(0);
                        if (this.quickPlay) {
                           screenState = 22;
                        } else {
                           this.stopAllSounds();
                           sounds[14].stop();
                           sounds[14].setLoopCount(-1);
                           sounds[14].play();
                           screenState = 3;
                        }
                     } catch (Exception e) {
                     }
                  } else if (menuIndex == 6) {
                     try {
                        inWorldLevel = true;
                        levelIndex = 15;
                        this.game.loadLevel(0);
                        if (this.quickPlay) {
                           screenState = 22;
                        } else {
                           this.stopAllSounds();
                           sounds[14].stop();
                           sounds[14].setLoopCount(-1);
                           sounds[14].play();
                           screenState = 3;
                        }
                     } catch (Exception e) {
                     }
                  } else if (menuIndex == 7) {
                     try {
                        inWorldLevel = true;
                        levelIndex = 16;
                        this.game.loadLevel(0);
                        if (this.quickPlay) {
                           screenState = 22;
                        } else {
                           this.stopAllSounds();
                           sounds[14].stop();
                           sounds[14].setLoopCount(-1);
                           sounds[14].play();
                           screenState = 3;
                        }
                     } catch (Exception e) {
                     }
                  }
                  break;
               case -2:
                  menuIndex = (byte)((menuIndex + 1) % 8);
                  sounds[1].play();
                  break;
               case -1:
                  menuIndex = (byte)((menuIndex - 1) % 8);
                  sounds[1].play();
                  if (menuIndex < 0) {
                     menuIndex = 7;
                  }
            }

            return;
         // Lava level list: item i is level 17 + i, gated by lavaProgress and played with sound
         // 15.
         case 17:
            switch (keyCode) {
               case -7:
                  menuIndex = 2;
                  if (this.quickPlay) {
                     screenState = 14;
                  } else {
                     screenState = 11;
                  }
                  break;
               case -6:
               case -5:
                  sounds[2].play();
                  // Same gate as the other lists: a selection opens only up to the lavaProgress
                  // index.
                  if (this.game.lavaProgress < menuIndex) {
                     return;
                  }

                  if (menuIndex == 0) {
                     try {
                        inWorldLevel = true;
                        // Levels 17–24 are the band that drawScreen uses for lava scenery on
                        // result screens.
                        levelIndex = 17;
                        this.game.loadLevel(0);
                        if (this.quickPlay) {
                           screenState = 22;
                        } else {
                           this.stopAllSounds();
                           sounds[15].stop();
                           sounds[15].setLoopCount(-1);
                           sounds[15].play();
                           screenState = 3;
                        }
                     } catch (Exception e) {
                     }
                  } else if (menuIndex == 1) {
                     try {
                        inWorldLevel = true;
                        levelIndex = 18;
                        this.game.loadLevel(0);
                        if (this.quickPlay) {
                           screenState = 22;
                        } else {
                           this.stopAllSounds();
                           sounds[15].stop();
                           sounds[15].setLoopCount(-1);
                           sounds[15].play();
                           screenState = 3;
                        }
                     } catch (Exception e) {
                     }
                  } else if (menuIndex == 2) {
                     try {
                        inWorldLevel = true;
                        levelIndex = 19;
                        this.game.loadLevel(0);
                        if (this.quickPlay) {
                           screenState = 22;
                        } else {
                           this.stopAllSounds();
                           sounds[15].stop();
                           sounds[15].setLoopCount(-1);
                           sounds[15].play();
                           screenState = 3;
                        }
                     } catch (Exception e) {
                     }
                  } else if (menuIndex == 3) {
                     try {
                        inWorldLevel = true;
                        levelIndex = 20;
                        this.game.loadLevel(0);
                        if (this.quickPlay) {
                           screenState = 22;
                        } else {
                           this.stopAllSounds();
                           sounds[15].stop();
                           sounds[15].setLoopCount(-1);
                           sounds[15].play();
                           screenState = 3;
                        }
                     } catch (Exception e) {
                     }
                  } else if (menuIndex == 4) {
                     try {
                        inWorldLevel = true;
                        levelIndex = 21;
                        this.game.loadLevel(0);
                        if (this.quickPlay) {
                           screenState = 22;
                        } else {
                           this.stopAllSounds();
                           sounds[15].stop();
                           sounds[15].setLoopCount(-1);
                           sounds[15].play();
                           screenState = 3;
                        }
                     } catch (Exception e) {
                     }
                  } else if (menuIndex == 5) {
                     try {
                        inWorldLevel = true;
                        levelIndex = 22;
                        this.game.loadLevel(0);
                        if (this.quickPlay) {
                           screenState = 22;
                        } else {
                           this.stopAllSounds();
                           sounds[15].stop();
                           sounds[15].setLoopCount(-1);
                           sounds[15].play();
                           screenState = 3;
                        }
                     } catch (Exception e) {
                     }
                  } else if (menuIndex == 6) {
                     try {
                        inWorldLevel = true;
                        levelIndex = 23;
                        this.game.loadLevel(0);
                        if (this.quickPlay) {
                           screenState = 22;
                        } else {
                           this.stopAllSounds();
                           sounds[15].stop();
                           sounds[15].setLoopCount(-1);
                           sounds[15].play();
                           screenState = 3;
                        }
                     } catch (Exception e) {
                     }
                  } else if (menuIndex == 7) {
                     try {
                        inWorldLevel = true;
                        levelIndex = 24;
                        this.game.loadLevel(0);
                        if (this.quickPlay) {
                           screenState = 22;
                        } else {
                           this.stopAllSounds();
                           sounds[15].stop();
                           sounds[15].setLoopCount(-1);
                           sounds[15].play();
                           screenState = 3;
                        }
                     } catch (Exception e) {
                     }
                  }
                  break;
               case -2:
                  menuIndex = (byte)((menuIndex + 1) % 8);
                  sounds[1].play();
                  break;
               case -1:
                  menuIndex = (byte)((menuIndex - 1) % 8);
                  sounds[1].play();
                  if (menuIndex < 0) {
                     menuIndex = 7;
                  }
            }

            return;
         // Custom slot screen for editing. Only item 0 acts, opening a fresh editor on slot 1.
         case 18:
            switch (keyCode) {
               case -7:
                  menuIndex = 0;
                  screenState = 12;
                  break;
               case -6:
               case -5:
                  sounds[2].play();
                  if (menuIndex == 0) {
                     try {
                        inWorldLevel = false;
                        this.editor = null;
                        this.editor = new LevelEditor(screenWidth, screenHeight, 1, this);
                        screenState = 8;
                     } catch (Exception e) {
                     }
                  }
                  break;
            }

            return;
         // Custom slot screen for playing. Item 0 loads the custom level with levelIndex 1.
         case 19:
            switch (keyCode) {
               case -7:
                  menuIndex = 1;
                  screenState = 12;
                  break;
               case -6:
               case -5:
                  sounds[2].play();
                  // Cleared for any select press on this screen, before the item is checked.
                  this.playingRound = false;
                  if (menuIndex == 0) {
                     try {
                        levelIndex = 1;
                        inWorldLevel = false;
                        this.game.reset();
                        this.game.loadLevel(1);
                        if (screenState == 3) {
                           switch (levelState.environment) {
                              case 0:
                                 this.stopAllSounds();
                                 sounds[13].stop();
                                 sounds[13].setLoopCount(-1);
                                 sounds[13].play();
                                 break;
                              case 1:
                                 this.stopAllSounds();
                                 sounds[14].stop();
                                 sounds[14].setLoopCount(-1);
                                 sounds[14].play();
                                 break;
                              case 2:
                                 this.stopAllSounds();
                                 sounds[15].stop();
                                 sounds[15].setLoopCount(-1);
                                 sounds[15].play();
                           }
                        }
                     } catch (Exception e) {
                     }
                  }
            }

            return;
         // Editor help screen. It scrolls the 21 instruction lines.
         case 20:
            switch (keyCode) {
               case -6:
               case -5:
                  menuIndex = 2;
                  screenState = 12;
                  break;
               case -2:
                  helpPage++;
                  // Capped at 16, so the five visible lines end at index 20, the last instruction
                  // line.
                  if (helpPage > 16) {
                     helpPage = 16;
                  }
                  break;
               case -1:
                  helpPage--;
                  if (helpPage < 0) {
                     helpPage = 0;
                  }
            }

            return;
         // Only -6 acts, opening the custom edit slot screen (18); the fall-through into default
         // simply returns.
         case 21:
            switch (keyCode) {
               case -6:
                  screenState = 18;
               default:
                  return;
            }
         // Player 1 prompt. Select starts player 1's round and the right-hand key abandons
         // two-player play.
         case 22:
            switch (keyCode) {
               case -7:
                  menuIndex = 2;
                  this.quickPlay = false;
                  screenState = 2;
                  break;
               case -6:
               case -5:
                  try {
                     // Each two-player round gets a single try.
                     triesLeft = 1;
                     // quickPlayWorld is true when a world level was picked in quick play.
                     // Otherwise Player 1 replays the custom level loaded through loadLevel(1).
                     if (!this.quickPlayWorld) {
                        this.currentPlayer = 1;
                        worldType = -1;
                        // The custom branch sets levelIndex to 2 and does not assign screenState
                        // itself.
                        levelIndex = 2;
                        inWorldLevel = false;
                        this.game.reset();
                        this.game.loadLevel(1);
                        // Music follows the environment stored by the editor object, so editor
                        // must be non-null here.
                        switch (this.editor.environment) {
                           case 0:
                              this.stopAllSounds();
                              sounds[13].stop();
                              sounds[13].setLoopCount(-1);
                              sounds[13].play();
                              break;
                           case 1:
                              this.stopAllSounds();
                              sounds[14].stop();
                              sounds[14].setLoopCount(-1);
                              sounds[14].play();
                              break;
                           case 2:
                              this.stopAllSounds();
                              sounds[15].stop();
                              sounds[15].setLoopCount(-1);
                              sounds[15].play();
                        }
                     } else {
                        this.currentPlayer = 1;
                        worldType = -1;
                        inWorldLevel = true;
                        this.game.reset();
                        this.game.loadLevel(0);
                        screenState = 3;
                        // Track by band, written as comparisons: up to 8 gets sound 13, up to 16
                        // sound 14, anything higher sound 15.
                        if (levelIndex <= 8) {
                           this.stopAllSounds();
                           sounds[13].stop();
                           sounds[13].setLoopCount(-1);
                           sounds[13].play();
                        } else if (levelIndex <= 16) {
                           this.stopAllSounds();
                           sounds[14].stop();
                           sounds[14].setLoopCount(-1);
                           sounds[14].play();
                        } else {
                           this.stopAllSounds();
                           sounds[15].stop();
                           sounds[15].setLoopCount(-1);
                           sounds[15].play();
                        }
                     }
                  } catch (Exception e) {
                  }
                  break;
               default:
            }
            return;
         // Player 2 prompt. It mirrors screen 22, including the right-hand key that returns to the
         // main menu on the 2 PLAYER item.
         case 23:
            switch (keyCode) {
               // Leaving clears quickPlay, so later screens act in single-player mode.
               case -7:
                  menuIndex = 2;
                  this.quickPlay = false;
                  screenState = 2;
                  break;
               case -6:
               case -5:
                  try {
                     // Same as screen 22, but for Player 2, so currentPlayer becomes 2 and the
                     // results screen (24) follows.
                     if (!this.quickPlayWorld) {
                        this.currentPlayer = 2;
                        worldType = -1;
                        levelIndex = 2;
                        inWorldLevel = false;
                        this.game.reset();
                        this.game.loadLevel(1);
                        switch (this.editor.environment) {
                           case 0:
                              this.stopAllSounds();
                              sounds[13].stop();
                              sounds[13].setLoopCount(-1);
                              sounds[13].play();
                              break;
                           case 1:
                              this.stopAllSounds();
                              sounds[14].stop();
                              sounds[14].setLoopCount(-1);
                              sounds[14].play();
                              break;
                           case 2:
                              this.stopAllSounds();
                              sounds[15].stop();
                              sounds[15].setLoopCount(-1);
                              sounds[15].play();
                        }
                     } else {
                        this.currentPlayer = 2;
                        worldType = -1;
                        inWorldLevel = true;
                        this.game.reset();
                        this.game.loadLevel(0);
                        screenState = 3;
                        if (levelIndex <= 8) {
                           this.stopAllSounds();
                           sounds[13].stop();
                           sounds[13].setLoopCount(-1);
                           sounds[13].play();
                        } else if (levelIndex <= 16) {
                           this.stopAllSounds();
                           sounds[14].stop();
                           sounds[14].setLoopCount(-1);
                           sounds[14].play();
                        } else {
                           this.stopAllSounds();
                           sounds[15].stop();
                           sounds[15].setLoopCount(-1);
                           sounds[15].play();
                        }
                     }
                  } catch (Exception e) {
                  }
                  break;
               default:
            }
            return;
         // Results screen. The left key ends two-player mode and returns to the main menu.
         case 24:
            switch (keyCode) {
               case -6:
                  try {
                     // currentPlayer returns to 0, the value used outside two-player play.
                     this.quickPlay = false;
                     this.currentPlayer = 0;
                     menuIndex = 2;
                     screenState = 2;
                  } catch (Exception e) {
                  }
                  break;
               default:
            }
            return;
         // Notice screen: the left key enters the editor (state 8).
         case 26:
            switch (keyCode) {
               case -6:
                  screenState = 8;
               default:
                  return;
            }
         // Notice screen: the left key returns to the main menu on the CUSTOMIZE item.
         case 27:
            switch (keyCode) {
               case -6:
                  screenState = 2;
                  menuIndex = 1;
               default:
                  return;
            }
         // Sound prompt. NO (right) turns music and effects off and YES (left) turns both on;
         // either one moves on to the title screen.
         case 29:
            switch (keyCode) {
               case -7:
                  musicOn = false;
                  sfxOn = false;
                  this.setMusicEnabled(musicOn);
                  this.setSfxEnabled(sfxOn);
                  screenState = 1;
                  if (sfxOn) {
                     sounds[0].setLoopCount(-1);
                     sounds[0].play();
                  }
                  break;
               case -6:
                  musicOn = true;
                  sfxOn = true;
                  this.setMusicEnabled(musicOn);
                  this.setSfxEnabled(sfxOn);
                  screenState = 1;
                  if (sfxOn) {
                     sounds[0].setLoopCount(-1);
                     sounds[0].play();
                  }
            }

            // Runs for every key on this screen, including keys that do not leave it. The title
            // picture replaces the intro logo before the title screen first draws it.
            try {
               this.titleImage = null;
               this.titleImage = Image.createImage("/title.png");
            } catch (Exception e) {
            }
            return;
         // Two-player loss screen. It hands over to the Player 2 prompt after player 1, otherwise
         // to the results.
         case 66:
            switch (keyCode) {
               case -6:
               case -5:
                  // Any currentPlayer other than 1 goes to the results screen (24).
                  if (this.currentPlayer == 1) {
                     screenState = 23;
                  } else {
                     screenState = 24;
                  }
                  break;
               default:
            }
            return;
         // Exit confirmation. YES (left) releases the 3D objects and exits; NO (right) returns to
         // the menu.
         case 92:
            switch (keyCode) {
               case -7:
                  screenState = 2;
                  break;
               case -6:
                  // camera and world are released before they are set to null, and both releases
                  // run before exitApp.
                  camera.release();
                  camera = null;
                  hud = null;
                  board = null;
                  world.release();
                  world = null;
                  this.midlet.exitApp();
               default:
            }
            return;
         default:
      }
   }

   /**
    * Covers indices 0 to 12, which includes the title track at index 0. Disabling also stops each
    * clip so nothing keeps playing.
    */
   public final void setSfxEnabled(boolean enabled) {
      for (int index = 0; index < 13; index++) {
         sounds[index].enabled = enabled;
         // Enabling only sets the flag; no clip is started here.
         if (!enabled) {
            sounds[index].stop();
         }
      }
   }

   /**
    * Switches the three background tracks, 13 to 15. Disabling stops them at once.
    */
   public final void setMusicEnabled(boolean enabled) {
      sounds[13].enabled = enabled;
      sounds[14].enabled = enabled;
      sounds[15].enabled = enabled;
      if (!enabled) {
         sounds[13].stop();
         sounds[14].stop();
         sounds[15].stop();
      }
   }

   /**
    * Canvas callback for when the screen is hidden. All clips are disabled and stopped, and a game
    * in progress is paused.
    */
   public final void hideNotify() {
      // The setters change the clips but not musicOn or sfxOn, so showNotify can restore the
      // user's choice.
      this.setMusicEnabled(false);
      this.setSfxEnabled(false);
      this.stopAllSounds();
      // Pauses only a running round, and only once. pauseTime is elapsedTime at the moment of
      // hiding.
      if (!KeyState.paused && screenState == 3) {
         KeyState.paused = true;
         KeyState.pauseTime = this.elapsedTime;
      }
   }

   /**
    * Canvas callback for when the screen is shown again. It re-enables the clip groups the user
    * had on, then restarts the music that fits the current screen.
    */
   public final void showNotify() {
      if (sfxOn) {
         this.setSfxEnabled(true);
      }

      if (musicOn) {
         this.setMusicEnabled(true);
      }

      // On the title screen the title track starts again from the beginning.
      if (screenState == 1) {
         this.stopAllSounds();
         sounds[0].stop();
         sounds[0].play();
      }

      // A round paused in play gets its background track again. KeyState.paused is left as it is.
      if (KeyState.paused && screenState == 3) {
         if (!inWorldLevel) {
            switch (levelState.environment) {
               case 0:
                  this.stopAllSounds();
                  sounds[13].stop();
                  sounds[13].setLoopCount(-1);
                  sounds[13].play();
                  break;
               case 1:
                  this.stopAllSounds();
                  sounds[14].stop();
                  sounds[14].setLoopCount(-1);
                  sounds[14].play();
                  break;
               case 2:
                  this.stopAllSounds();
                  sounds[15].stop();
                  sounds[15].setLoopCount(-1);
                  sounds[15].play();
            }
         } else {
            // World levels choose the track by band of eight, as in the level-start code.
            switch (levelIndex) {
               case 1:
               case 2:
               case 3:
               case 4:
               case 5:
               case 6:
               case 7:
               case 8:
                  this.stopAllSounds();
                  sounds[13].stop();
                  sounds[13].setLoopCount(-1);
                  sounds[13].play();
                  break;
               case 9:
               case 10:
               case 11:
               case 12:
               case 13:
               case 14:
               case 15:
               case 16:
                  this.stopAllSounds();
                  sounds[14].stop();
                  sounds[14].setLoopCount(-1);
                  sounds[14].play();
                  break;
               case 17:
               case 18:
               case 19:
               case 20:
               case 21:
               case 22:
               case 23:
               case 24:
                  this.stopAllSounds();
                  sounds[15].stop();
                  sounds[15].setLoopCount(-1);
                  sounds[15].play();
            }
         }
      }
   }

   /**
    * Clears the buffer, then draws the screen for the current screenState. Many screens lay out
    * text with the pattern screenWidth / 2 - measureText(s) / 2 to centre it. Every exception is
    * swallowed, so a failed draw leaves the frame as far as it got.
    */
   public final void drawScreen(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, screenWidth, screenHeight);

      // One try covers the whole switch. An exception skips the rest of the frame but does not
      // reach paint.
      try {
         switch (screenState) {
            case 0:
               // The intro ends at 110. This happens inside the draw routine because the timer
               // drives no logic in state 0.
               if (this.introProgress >= 110) {
                  screenState = 29;
                  this.beatImage = null;
                  this.arrowImage = null;
                  Runtime.getRuntime().gc();
                  System.gc();
                  // Repeats the constructor's read of record 1, with the same defaults for a
                  // missing or short record and the same recount of appleCount.
                  byte[] record = new byte[186];
                  int recordLength = 0;

                  try {
                     this.recordStore = RecordStore.openRecordStore("PARAM", true);
                  } catch (RecordStoreException e) {
                  }

                  try {
                     recordLength = this.recordStore.getRecord(1, record, 0);
                  } catch (RecordStoreException e) {
                  }

                  try {
                     this.recordStore.closeRecordStore();
                  } catch (RecordStoreException e) {
                  }

                  ByteArrayInputStream byteStream = new ByteArrayInputStream(record);
                  DataInputStream dataStream = new DataInputStream(byteStream);
                  if (recordLength == 0) {
                     this.game.appleCount = 0;
                     this.game.tropicalProgress = 0;
                     this.game.icyProgress = 0;
                     this.game.lavaProgress = 0;
                     sfxOn = true;
                     musicOn = true;

                     for (int row = 0; row < 24; row++) {
                        for (int col = 0; col < 7; col++) {
                           this.game.appleGrid[row][col] = 0;
                        }
                     }
                  } else {
                     try {
                        this.game.appleCount = dataStream.readInt();
                        this.game.tropicalProgress = dataStream.readInt();
                        this.game.icyProgress = dataStream.readInt();
                        this.game.lavaProgress = dataStream.readInt();
                        sfxOn = dataStream.readBoolean();
                        musicOn = dataStream.readBoolean();

                        for (int row = 0; row < 24; row++) {
                           for (int col = 0; col < 7; col++) {
                              this.game.appleGrid[row][col] = dataStream.readByte();
                           }
                        }
                     } catch (Exception e) {
                        System.out.println(e.toString());
                        this.game.appleCount = 0;
                        this.game.tropicalProgress = 0;
                        this.game.icyProgress = 0;
                        this.game.lavaProgress = 0;
                        sfxOn = true;
                        musicOn = true;

                        for (int row = 0; row < 24; row++) {
                           for (int col = 0; col < 7; col++) {
                              this.game.appleGrid[row][col] = 0;
                           }
                        }
                     }
                  }

                  // The count comes from the grid again, replacing the stored value.
                  this.game.appleCount = 0;

                  for (int row = 0; row < 24; row++) {
                     for (int col = 0; col < 7; col++) {
                        if (this.game.appleGrid[row][col] == 1) {
                           this.game.appleCount++;
                        }
                     }
                  }

                  // Applies the reloaded settings before the sound prompt, which may change them
                  // again.
                  this.setMusicEnabled(musicOn);
                  this.setSfxEnabled(sfxOn);
               }

               // Anchor 3 is HCENTER|VCENTER, so the logo is centred on screen.
               g.drawImage(this.titleImage, screenWidth / 2, screenHeight / 2, 3);
               // Loading bar: a red fill inside a 100-pixel white frame at x 38, y 160. Starting
               // from 0, 2 per frame fills it in 50 frames, about 5 seconds at the 100 ms tick.
               if (this.introProgress < 100) {
                  g.setColor(255, 0, 0);
                  if (this.introProgress >= 0) {
                     g.fillRect(38, 160, this.introProgress, 15);
                  }

                  // Capped at 100, so the fill never runs past the frame.
                  this.introProgress += 2;
                  if (this.introProgress > 100) {
                     this.introProgress = 100;
                  }

                  g.setColor(255, 255, 255);
                  g.drawRect(38, 160, 100, 15);
                  // The next phase starts with the beat strip at x 150 and the arrow at x 0.
                  this.introBarX = 150;
                  this.introArrowX = 0;
               } else if (this.introProgress < 150) {
                  // Phases 0–3 each last three frames. Their x position moves 50 each frame, and
                  // the end test fires on the third frame.
                  switch (this.introPhase) {
                     case 0:
                        // Trace: introBarX is 150, then 100, then 50. On the 50 frame the test
                        // passes, so the phase advances and introBarX goes back to 150.
                        g.setClip(this.introBarX, 160, 52, 11);
                        g.drawImage(this.beatImage, this.introBarX, 160, 20);
                        if (this.introBarX < 100) {
                           this.introPhase++;
                           this.introBarX = 150;
                        } else {
                           this.introBarX -= 50;
                        }
                        break;
                     case 1:
                        // Keeps the first piece at x 30 and reveals a slice whose clip starts 56
                        // pixels right of introBarX. introBarX is not reset at the end, so it
                        // stays at 50.
                        g.setClip(30, 160, 52, 11);
                        g.drawImage(this.beatImage, 30, 160, 20);
                        // The image is drawn at introBarX while the clip starts 56 pixels further
                        // right, so only the part of the strip from offset 56 shows.
                        g.setClip(this.introBarX + 56, 160, 52, 11);
                        g.drawImage(this.beatImage, this.introBarX, 160, 20);
                        if (this.introBarX < 100) {
                           this.introPhase++;
                        } else {
                           this.introBarX -= 50;
                        }
                        break;
                     // The beat strip is now shown 105 pixels wide from x 30, and an arrow slides
                     // in below it at y 180.
                     case 2:
                        g.setClip(30, 160, 105, 11);
                        g.drawImage(this.beatImage, 30, 160, 20);
                        // Trace: introArrowX goes 0, 50, 100. The arrow is drawn 34 pixels left of
                        // its 34-wide clip box, so this phase shows the strip's first 34 pixels.
                        g.setClip(this.introArrowX, 180, 34, 15);
                        g.drawImage(this.arrowImage, this.introArrowX - 34, 180, 20);
                        if (this.introArrowX > 50) {
                           this.introPhase++;
                           this.introArrowX = 0;
                        } else {
                           this.introArrowX += 50;
                        }
                        break;
                     // The second phase of the arrow slide. It shows a fixed arrow section and a
                     // moving one, stepping the same three frames.
                     case 3:
                        g.setClip(30, 160, 105, 11);
                        g.drawImage(this.beatImage, 30, 160, 20);
                        // The image is drawn at x 66 but clipped to x 100–134, so the strip's
                        // pixels from offset 34 to 68 appear there.
                        g.setClip(100, 180, 34, 15);
                        g.drawImage(this.arrowImage, 66, 180, 20);
                        g.setClip(this.introArrowX, 180, 34, 15);
                        g.drawImage(this.arrowImage, this.introArrowX, 180, 20);
                        if (this.introArrowX > 50) {
                           this.introPhase++;
                        } else {
                           this.introArrowX += 50;
                        }
                        break;
                     case 4:
                        g.setClip(30, 160, 105, 11);
                        g.drawImage(this.beatImage, 30, 160, 20);
                        g.setClip(100, 180, 34, 15);
                        g.drawImage(this.arrowImage, 66, 180, 20);
                        g.setClip(100, 180, 34, 15);
                        g.drawImage(this.arrowImage, 100, 180, 20);
                        // The final frame stays on screen while progress climbs from 100 to 110,
                        // five frames at 2 each.
                        this.introProgress += 2;
                  }
               }
               break;
            // Title screen: title picture, game backdrop and status, and a blinking prompt.
            // Exceptions are printed here rather than passed to the outer catch.
            case 1:
               try {
                  g.drawImage(this.titleImage, screenWidth / 2, screenHeight / 2, 3);
                  this.game.drawBackdrop(g);
                  this.game.drawStatus(g);
                  // At the 100 ms tick frameCount counts about 0 to 10 before it resets. The
                  // prompt shows on counts 0, 3, 6 and 9.
                  if (this.frameCount % 3L == 0L) {
                     this.drawText(
                        fontImageHighlight,
                        screenWidth / 2 - this.measureText("PRESS ANY KEY") / 2,
                        208,
                        "PRESS ANY KEY",
                        g
                     );
                  }
               } catch (Exception e) {
                  System.out.println(e.toString());
               }
               break;
            // Main menu: seven items at y 20 to 140, 20 pixels apart. The item at menuIndex is
            // drawn in the highlight font.
            case 2:
               // The menu background is centred with anchor 3 rather than placed at the top-left.
               g.drawImage(menuBackground, screenWidth / 2, screenHeight / 2, 3);
               if (menuIndex == 0) {
                  this.drawText(fontImageHighlight, screenWidth / 2 - this.measureText("ADVENTURE") / 2, 20, "ADVENTURE", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("CUSTOMIZE") / 2, 40, "CUSTOMIZE", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("2 PLAYER") / 2, 60, "2 PLAYER", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("HELP") / 2, 80, "HELP", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("SETTINGS") / 2, 100, "SETTINGS", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ABOUT") / 2, 120, "ABOUT", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("EXIT") / 2, 140, "EXIT", g);
               } else if (menuIndex == 1) {
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ADVENTURE") / 2, 20, "ADVENTURE", g);
                  this.drawText(fontImageHighlight, screenWidth / 2 - this.measureText("CUSTOMIZE") / 2, 40, "CUSTOMIZE", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("2 PLAYER") / 2, 60, "2 PLAYER", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("HELP") / 2, 80, "HELP", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("SETTINGS") / 2, 100, "SETTINGS", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ABOUT") / 2, 120, "ABOUT", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("EXIT") / 2, 140, "EXIT", g);
               } else if (menuIndex == 2) {
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ADVENTURE") / 2, 20, "ADVENTURE", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("CUSTOMIZE") / 2, 40, "CUSTOMIZE", g);
                  this.drawText(fontImageHighlight, screenWidth / 2 - this.measureText("2 PLAYER") / 2, 60, "2 PLAYER", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("HELP") / 2, 80, "HELP", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("SETTINGS") / 2, 100, "SETTINGS", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ABOUT") / 2, 120, "ABOUT", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("EXIT") / 2, 140, "EXIT", g);
               } else if (menuIndex == 3) {
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ADVENTURE") / 2, 20, "ADVENTURE", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("CUSTOMIZE") / 2, 40, "CUSTOMIZE", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("2 PLAYER") / 2, 60, "2 PLAYER", g);
                  this.drawText(fontImageHighlight, screenWidth / 2 - this.measureText("HELP") / 2, 80, "HELP", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("SETTINGS") / 2, 100, "SETTINGS", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ABOUT") / 2, 120, "ABOUT", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("EXIT") / 2, 140, "EXIT", g);
               } else if (menuIndex == 4) {
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ADVENTURE") / 2, 20, "ADVENTURE", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("CUSTOMIZE") / 2, 40, "CUSTOMIZE", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("2 PLAYER") / 2, 60, "2 PLAYER", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("HELP") / 2, 80, "HELP", g);
                  this.drawText(fontImageHighlight, screenWidth / 2 - this.measureText("SETTINGS") / 2, 100, "SETTINGS", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ABOUT") / 2, 120, "ABOUT", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("EXIT") / 2, 140, "EXIT", g);
               } else if (menuIndex == 5) {
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ADVENTURE") / 2, 20, "ADVENTURE", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("CUSTOMIZE") / 2, 40, "CUSTOMIZE", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("2 PLAYER") / 2, 60, "2 PLAYER", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("HELP") / 2, 80, "HELP", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("SETTINGS") / 2, 100, "SETTINGS", g);
                  this.drawText(fontImageHighlight, screenWidth / 2 - this.measureText("ABOUT") / 2, 120, "ABOUT", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("EXIT") / 2, 140, "EXIT", g);
               } else if (menuIndex == 6) {
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ADVENTURE") / 2, 20, "ADVENTURE", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("CUSTOMIZE") / 2, 40, "CUSTOMIZE", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("2 PLAYER") / 2, 60, "2 PLAYER", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("HELP") / 2, 80, "HELP", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("SETTINGS") / 2, 100, "SETTINGS", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ABOUT") / 2, 120, "ABOUT", g);
                  this.drawText(fontImageHighlight, screenWidth / 2 - this.measureText("EXIT") / 2, 140, "EXIT", g);
               }

               // Soft-key labels sit one lineHeight above the bottom edge. The left one is at x 5,
               // and right ones end 5 pixels from the right edge.
               this.drawText(fontImageHighlight, 5, screenHeight - this.lineHeight, "OK", g);
               break;
            // During play, KeyState draws the whole frame.
            case 3:
               this.game.drawGame(g);
               break;
            // LEVEL UP screen: environment backdrop, bottom tile, the message, player times in
            // two-player play, and soft keys.
            case 4:
               g.setClip(0, 0, screenWidth, screenHeight);
               g.setColor(0);
               g.fillRect(0, 0, screenWidth, screenHeight);
               // Drawn from the top-left with anchor 20, over the black fill.
               g.drawImage(background, 0, 0, 20);
               // Lava scenery is drawn for world levels 17-24, or for custom play whose environment
               // is 2.
               if (levelIndex >= 17 && levelIndex <= 24 || !inWorldLevel && levelState.environment == 2) {
                  g.drawImage(lava1Image, 0, 104, 20);
                  g.drawImage(lava2Image, 0, 122, 20);
                  g.drawImage(lava3Image, 0, 171, 20);
               }

               // In custom play the bottom tile is reloaded every frame to match the environment.
               if (!inWorldLevel) {
                  switch (levelState.environment) {
                     case 0:
                        waterTile = null;
                        waterTile = Image.createImage("/WaterT.png");
                        break;
                     case 1:
                        waterTile = null;
                        waterTile = Image.createImage("/IceT.png");
                        break;
                     case 2:
                        waterTile = null;
                        waterTile = Image.createImage("/LavaT.png");
                  }
               }

               // The tile is placed so its bottom edge meets the bottom of the screen.
               g.drawImage(waterTile, 0, screenHeight - waterTile.getHeight(), 20);
               this.drawText(
                  fontImage,
                  screenWidth / 2 - this.measureText("LEVEL UP!") / 2,
                  screenHeight / 2 - 50,
                  "LEVEL UP!",
                  g
               );
               // In two-player play, this shows the time of the player whose round just ended.
               if (this.quickPlay) {
                  if (this.currentPlayer == 1) {
                     this.drawText(
                        fontImage,
                        screenWidth / 2
                        - this.measureText("TIME TAKEN : " + this.timeP1) / 2,
                        screenHeight / 2 + 40,
                        "TIME TAKEN : " + this.timeP1,
                        g
                     );
                  } else {
                     this.drawText(
                        fontImage,
                        screenWidth / 2
                        - this.measureText("TIME TAKEN : " + this.timeP2) / 2,
                        screenHeight / 2 + 40,
                        "TIME TAKEN : " + this.timeP2,
                        g
                     );
                  }
               }

               this.drawText(fontImageHighlight, 5, screenHeight - this.lineHeight, "OK", g);
               // MENU is drawn only in single-player play, matching keyPressed ignoring -7 on this
               // screen in two-player play.
               if (!this.quickPlay) {
                  this.drawText(
                     fontImageHighlight,
                     screenWidth - 5 - this.measureText("MENU"),
                     screenHeight - this.lineHeight,
                     "MENU",
                     g
                  );
               }

               // Game status drawn on top of the result screen.
               this.game.drawStatus(g);
               break;
            // Lost-try and time-out screens share this scenery code; the text depends on which
            // state is active.
            case 5:
            case 25:
               g.setColor(0);
               g.fillRect(0, 0, screenWidth, screenHeight);
               g.drawImage(background, 0, 0, 20);
               // Same scenery test as the level-up screen: lava strips for levels 17–24, or for a
               // custom level whose environment is 2.
               if (levelIndex >= 17 && levelIndex <= 24 || !inWorldLevel && levelState.environment == 2) {
                  g.drawImage(lava1Image, 0, 104, 20);
                  g.drawImage(lava2Image, 0, 122, 20);
                  g.drawImage(lava3Image, 0, 171, 20);
               }

               // For custom levels the bottom tile is chosen from the level's environment, as on
               // the level-up screen.
               if (!inWorldLevel) {
                  switch (levelState.environment) {
                     case 0:
                        waterTile = null;
                        waterTile = Image.createImage("/WaterT.png");
                        break;
                     case 1:
                        waterTile = null;
                        waterTile = Image.createImage("/IceT.png");
                        break;
                     case 2:
                        waterTile = null;
                        waterTile = Image.createImage("/LavaT.png");
                  }
               }

               g.drawImage(waterTile, 0, screenHeight - waterTile.getHeight(), 20);
               this.drawText(
                  fontImage,
                  screenWidth / 2 - this.measureText("UH-OH!") / 2,
                  screenHeight / 2 - 50,
                  "UH-OH!",
                  g
               );
               // State 25 adds TIME OUT under the heading. Otherwise, two-player play shows CHANCE
               // LOST lower down, and single-player play shows neither.
               if (screenState == 25) {
                  this.drawText(
                     fontImage,
                     screenWidth / 2 - this.measureText("TIME OUT!") / 2,
                     screenHeight / 2 - 35,
                     "TIME OUT!",
                     g
                  );
               } else if (this.quickPlay) {
                  this.drawText(
                     fontImage,
                     screenWidth / 2 - this.measureText("CHANCE LOST") / 2,
                     screenHeight / 2 + 40,
                     "CHANCE LOST",
                     g
                  );
               }

               // OK always on the left. MENU is added on the right only outside two-player play.
               this.drawText(fontImageHighlight, 5, screenHeight - this.lineHeight, "OK", g);
               if (!this.quickPlay) {
                  this.drawText(
                     fontImageHighlight,
                     screenWidth - 5 - this.measureText("MENU"),
                     screenHeight - this.lineHeight,
                     "MENU",
                     g
                  );
               }

               this.game.drawFailStatus(g);
               break;
            // NO TRIES LEFT screen. It draws the same scenery and a fail status.
            case 6:
               g.setColor(0);
               g.fillRect(0, 0, screenWidth, screenHeight);
               g.drawImage(background, 0, 0, 20);
               if (levelIndex >= 17 && levelIndex <= 24 || !inWorldLevel && levelState.environment == 2) {
                  g.drawImage(lava1Image, 0, 104, 20);
                  g.drawImage(lava2Image, 0, 122, 20);
                  g.drawImage(lava3Image, 0, 171, 20);
               }

               if (!inWorldLevel) {
                  switch (levelState.environment) {
                     case 0:
                        waterTile = null;
                        waterTile = Image.createImage("/WaterT.png");
                        break;
                     case 1:
                        waterTile = null;
                        waterTile = Image.createImage("/IceT.png");
                        break;
                     case 2:
                        waterTile = null;
                        waterTile = Image.createImage("/LavaT.png");
                  }
               }

               g.drawImage(waterTile, 0, screenHeight - waterTile.getHeight(), 20);
               this.drawText(
                  fontImage,
                  screenWidth / 2 - this.measureText("NO TRIES LEFT!") / 2,
                  screenHeight / 2 - 50,
                  "NO TRIES LEFT!",
                  g
               );
               // The left label reads OK in two-player play and MENU otherwise; both are answered
               // by -6.
               if (this.quickPlay) {
                  this.drawText(fontImageHighlight, 5, screenHeight - this.lineHeight, "OK", g);
               } else {
                  this.drawText(fontImageHighlight, 5, screenHeight - this.lineHeight, "MENU", g);
               }

               this.game.drawFailStatus(g);
               break;
            // ALL CLEAR screen. The message is at mid-height and OK sits on the right, because
            // only -7 is handled here.
            case 7:
               g.setColor(0);
               g.fillRect(0, 0, screenWidth, screenHeight);
               g.drawImage(background, 0, 0, 20);
               if (levelIndex >= 17 && levelIndex <= 24 || !inWorldLevel && levelState.environment == 2) {
                  g.drawImage(lava1Image, 0, 104, 20);
                  g.drawImage(lava2Image, 0, 122, 20);
                  g.drawImage(lava3Image, 0, 171, 20);
               }

               if (!inWorldLevel) {
                  switch (levelState.environment) {
                     case 0:
                        waterTile = null;
                        waterTile = Image.createImage("/WaterT.png");
                        break;
                     case 1:
                        waterTile = null;
                        waterTile = Image.createImage("/IceT.png");
                        break;
                     case 2:
                        waterTile = null;
                        waterTile = Image.createImage("/LavaT.png");
                  }
               }

               g.drawImage(waterTile, 0, screenHeight - waterTile.getHeight(), 20);
               this.game.drawStatus(g);
               this.drawText(
                  fontImage, screenWidth / 2 - this.measureText("ALL CLEAR!") / 2, screenHeight / 2, "ALL CLEAR!", g
               );
               // Right-aligned: the text starts its own width plus 5 pixels left of the right
               // edge.
               this.drawText(
                  fontImageHighlight,
                  screenWidth - 5 - this.measureText("OK"),
                  screenHeight - this.lineHeight,
                  "OK",
                  g
               );
               break;
            // The editor draws its own frame.
            case 8:
               g.setColor(0xff000000);
               this.editor.paint(g);
               break;
            // Credits screen with lines centred every 20 pixels from y 20; the left or select key
            // leaves.
            case 9:
               g.drawImage(menuBackground, screenWidth / 2, screenHeight / 2, 3);
               this.drawText(fontImage, screenWidth / 2 - this.measureText("HUNGRY PUPPY 1.2.2") / 2, 20, "HUNGRY PUPPY 1.2.2", g);
               this.drawText(fontImage, screenWidth / 2 - this.measureText("05/2005") / 2, 40, "05/2005", g);
               this.drawText(fontImage, screenWidth / 2 - this.measureText("NORTHWIND STUDIO") / 2, 60, "NORTHWIND STUDIO", g);
               this.drawText(fontImage, screenWidth / 2 - this.measureText("(C) NORTHWIND STUDIO") / 2, 80, "(C) NORTHWIND STUDIO", g);
               this.drawText(fontImage, screenWidth / 2 - this.measureText("2005") / 2, 100, "2005", g);
               this.drawText(fontImage, screenWidth / 2 - this.measureText("ALL RIGHTS RESERVED.") / 2, 120, "ALL RIGHTS RESERVED.", g);
               this.drawText(fontImage, screenWidth / 2 - this.measureText("SUPPORT@") / 2, 140, "SUPPORT@", g);
               this.drawText(fontImage, screenWidth / 2 - this.measureText("NORTHWIND.EXAMPLE") / 2, 160, "NORTHWIND.EXAMPLE", g);
               this.drawText(fontImage, screenWidth / 2 - this.measureText("WWW.NORTHWIND.EXAMPLE") / 2, 180, "WWW.NORTHWIND.EXAMPLE", g);
               this.drawText(fontImageHighlight, 5, screenHeight - this.lineHeight, "OK", g);
               break;
            // Settings: music on row y 80 and effects on y 100. Each label shows the flag's
            // current state and uses the highlight font when selected.
            case 10:
               g.drawImage(menuBackground, screenWidth / 2, screenHeight / 2, 3);
               // The selected row uses the highlight font, while both rows read their current
               // flags.
               if (menuIndex == 0) {
                  if (musicOn) {
                     this.drawText(fontImageHighlight, screenWidth / 2 - this.measureText("MUSIC ON") / 2, 80, "MUSIC ON", g);
                  } else {
                     this.drawText(fontImageHighlight, screenWidth / 2 - this.measureText("MUSIC OFF") / 2, 80, "MUSIC OFF", g);
                  }

                  if (sfxOn) {
                     this.drawText(fontImage, screenWidth / 2 - this.measureText("SFX ON") / 2, 100, "SFX ON", g);
                  } else {
                     this.drawText(fontImage, screenWidth / 2 - this.measureText("SFX OFF") / 2, 100, "SFX OFF", g);
                  }
               } else if (menuIndex == 1) {
                  if (musicOn) {
                     this.drawText(fontImage, screenWidth / 2 - this.measureText("MUSIC ON") / 2, 80, "MUSIC ON", g);
                  } else {
                     this.drawText(fontImage, screenWidth / 2 - this.measureText("MUSIC OFF") / 2, 80, "MUSIC OFF", g);
                  }

                  if (sfxOn) {
                     this.drawText(fontImageHighlight, screenWidth / 2 - this.measureText("SFX ON") / 2, 100, "SFX ON", g);
                  } else {
                     this.drawText(fontImageHighlight, screenWidth / 2 - this.measureText("SFX OFF") / 2, 100, "SFX OFF", g);
                  }
               }

               // SELECT on the left saves nothing; BACK on the right saves and returns (see
               // keyPressed state 10).
               this.drawText(fontImageHighlight, 5, screenHeight - this.lineHeight, "SELECT", g);
               this.drawText(
                  fontImageHighlight,
                  screenWidth - 5 - this.measureText("BACK"),
                  screenHeight - this.lineHeight,
                  "BACK",
                  g
               );
               break;
            // World menu with apple count and unlock hints.
            case 11:
               g.drawImage(menuBackground, screenWidth / 2, screenHeight / 2, 3);
               if (menuIndex == 0) {
                  this.drawText(fontImageHighlight, screenWidth / 2 - this.measureText("TROPICAL") / 2, 20, "TROPICAL", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ICY") / 2, 40, "ICY", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("LAVA") / 2, 60, "LAVA", g);
               } else if (menuIndex == 1) {
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("TROPICAL") / 2, 20, "TROPICAL", g);
                  this.drawText(fontImageHighlight, screenWidth / 2 - this.measureText("ICY") / 2, 40, "ICY", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("LAVA") / 2, 60, "LAVA", g);
                  // The hint is based on appleCount alone, while keyPressed also lets icy open
                  // through tropicalProgress.
                  if (this.game.appleCount < 8) {
                     this.drawText(fontImage, screenWidth / 2 - this.measureText("YOU NEED 8 TO") / 2, 120, "YOU NEED 8 TO", g);
                     this.drawText(fontImage, screenWidth / 2 - this.measureText("UNLOCK ICY!") / 2, 140, "UNLOCK ICY!", g);
                  }
               } else if (menuIndex == 2) {
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("TROPICAL") / 2, 20, "TROPICAL", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ICY") / 2, 40, "ICY", g);
                  this.drawText(fontImageHighlight, screenWidth / 2 - this.measureText("LAVA") / 2, 60, "LAVA", g);
                  if (this.game.appleCount < 16) {
                     this.drawText(fontImage, screenWidth / 2 - this.measureText("YOU NEED 16 TO") / 2, 120, "YOU NEED 16 TO", g);
                     this.drawText(fontImage, screenWidth / 2 - this.measureText("UNLOCK LAVA!") / 2, 140, "UNLOCK LAVA!", g);
                  }
               }

               // Singular APPLE for exactly one, plural for every other count, including 0.
               if (this.game.appleCount == 1) {
                  this.drawText(
                     fontImage,
                     screenWidth / 2 - this.measureText("YOU HAVE " + this.game.appleCount + " APPLE.") / 2,
                     100,
                     "YOU HAVE " + this.game.appleCount + " APPLE.",
                     g
                  );
               } else {
                  this.drawText(
                     fontImage,
                     screenWidth / 2 - this.measureText("YOU HAVE " + this.game.appleCount + " APPLES.") / 2,
                     100,
                     "YOU HAVE " + this.game.appleCount + " APPLES.",
                     g
                  );
               }

               this.drawText(fontImageHighlight, 5, screenHeight - this.lineHeight, "SELECT", g);
               this.drawText(
                  fontImageHighlight,
                  screenWidth - 5 - this.measureText("BACK"),
                  screenHeight - this.lineHeight,
                  "BACK",
                  g
               );
               break;
            // Customize menu: three items at y 20, 40 and 60.
            case 12:
               g.drawImage(menuBackground, screenWidth / 2, screenHeight / 2, 3);
               if (menuIndex == 0) {
                  this.drawText(fontImageHighlight, screenWidth / 2 - this.measureText("CREATE LEVEL") / 2, 20, "CREATE LEVEL", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("PLAY LEVEL") / 2, 40, "PLAY LEVEL", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("INSTRUCTIONS") / 2, 60, "INSTRUCTIONS", g);
               } else if (menuIndex == 1) {
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("CREATE LEVEL") / 2, 20, "CREATE LEVEL", g);
                  this.drawText(fontImageHighlight, screenWidth / 2 - this.measureText("PLAY LEVEL") / 2, 40, "PLAY LEVEL", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("INSTRUCTIONS") / 2, 60, "INSTRUCTIONS", g);
               } else if (menuIndex == 2) {
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("CREATE LEVEL") / 2, 20, "CREATE LEVEL", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("PLAY LEVEL") / 2, 40, "PLAY LEVEL", g);
                  this.drawText(fontImageHighlight, screenWidth / 2 - this.measureText("INSTRUCTIONS") / 2, 60, "INSTRUCTIONS", g);
               }

               this.drawText(fontImageHighlight, 5, screenHeight - this.lineHeight, "SELECT", g);
               this.drawText(
                  fontImageHighlight,
                  screenWidth - 5 - this.measureText("BACK"),
                  screenHeight - this.lineHeight,
                  "BACK",
                  g
               );
               break;
            // Story screen: five lines from helpPage, with scroll arrows.
            case 13:
               g.drawImage(menuBackground, screenWidth / 2, screenHeight / 2, 3);
               // The up arrow shows when lines lie above the window (helpPage above 0), and the
               // down arrow while helpPage is below the cap of 25.
               if (helpPage > 0) {
                  g.drawImage(scrollUpImage, screenWidth / 2, 40, 3);
               }

               if (helpPage < 25) {
                  g.drawImage(scrollDownImage, screenWidth / 2, 171, 3);
               }

               // Five lines at y 60 to 140, 20 pixels apart, each centred by its own measured
               // width.
               this.drawText(fontImage, screenWidth / 2 - this.measureText(this.storyLines[helpPage]) / 2, 60, this.storyLines[helpPage], g);
               this.drawText(fontImage, screenWidth / 2 - this.measureText(this.storyLines[helpPage + 1]) / 2, 80, this.storyLines[helpPage + 1], g);
               this.drawText(fontImage, screenWidth / 2 - this.measureText(this.storyLines[helpPage + 2]) / 2, 100, this.storyLines[helpPage + 2], g);
               this.drawText(fontImage, screenWidth / 2 - this.measureText(this.storyLines[helpPage + 3]) / 2, 120, this.storyLines[helpPage + 3], g);
               this.drawText(fontImage, screenWidth / 2 - this.measureText(this.storyLines[helpPage + 4]) / 2, 140, this.storyLines[helpPage + 4], g);
               this.drawText(fontImageHighlight, 5, screenHeight - this.lineHeight, "OK", g);
               break;
            // Two-player menu: heading plus four items at y 60 to 120.
            case 14:
               g.drawImage(menuBackground, screenWidth / 2, screenHeight / 2, 3);
               this.drawText(fontImageHighlight, screenWidth / 2 - this.measureText("CHOOSE YOUR LEVEL") / 2, 20, "CHOOSE YOUR LEVEL", g);
               if (menuIndex == 0) {
                  this.drawText(fontImageHighlight, screenWidth / 2 - this.measureText("TROPICAL") / 2, 60, "TROPICAL", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ICY") / 2, 80, "ICY", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("LAVA") / 2, 100, "LAVA", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("CUSTOMIZE") / 2, 120, "CUSTOMIZE", g);
               } else if (menuIndex == 1) {
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("TROPICAL") / 2, 60, "TROPICAL", g);
                  this.drawText(fontImageHighlight, screenWidth / 2 - this.measureText("ICY") / 2, 80, "ICY", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("LAVA") / 2, 100, "LAVA", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("CUSTOMIZE") / 2, 120, "CUSTOMIZE", g);
                  if (this.game.appleCount < 8) {
                     // Lock markers bracket the locked row. Their centre is (menuIndex + 2) * 20 +
                     // 25, so menuIndex 1 gives 85, which centres them on the ICY text drawn at y
                     // 80, 12 pixels tall. Horizontally they sit 10 pixels outside half the width
                     // of SUNSHINE COAST.
                     g.drawImage(this.boneImage, screenWidth / 2 - this.measureText("SUNSHINE COAST") / 2 - 10, (menuIndex + 2) * 20 + 25, 3);
                     g.drawImage(this.boneImage2, screenWidth / 2 - this.measureText("SUNSHINE COAST") / 2 - 10, (menuIndex + 2) * 20 + 25, 3);
                     g.drawImage(this.boneImage, screenWidth / 2 + this.measureText("SUNSHINE COAST") / 2 + 10, (menuIndex + 2) * 20 + 25, 3);
                     g.drawImage(this.boneImage2, screenWidth / 2 + this.measureText("SUNSHINE COAST") / 2 + 10, (menuIndex + 2) * 20 + 25, 3);
                  }
               } else if (menuIndex == 2) {
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("TROPICAL") / 2, 60, "TROPICAL", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ICY") / 2, 80, "ICY", g);
                  this.drawText(fontImageHighlight, screenWidth / 2 - this.measureText("LAVA") / 2, 100, "LAVA", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("CUSTOMIZE") / 2, 120, "CUSTOMIZE", g);
                  if (this.game.appleCount < 16) {
                     g.drawImage(this.boneImage, screenWidth / 2 - this.measureText("SUNSHINE COAST") / 2 - 10, (menuIndex + 2) * 20 + 25, 3);
                     g.drawImage(this.boneImage2, screenWidth / 2 - this.measureText("SUNSHINE COAST") / 2 - 10, (menuIndex + 2) * 20 + 25, 3);
                     g.drawImage(this.boneImage, screenWidth / 2 + this.measureText("SUNSHINE COAST") / 2 + 10, (menuIndex + 2) * 20 + 25, 3);
                     g.drawImage(this.boneImage2, screenWidth / 2 + this.measureText("SUNSHINE COAST") / 2 + 10, (menuIndex + 2) * 20 + 25, 3);
                  }
               } else if (menuIndex == 3) {
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("TROPICAL") / 2, 60, "TROPICAL", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ICY") / 2, 80, "ICY", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("LAVA") / 2, 100, "LAVA", g);
                  this.drawText(fontImageHighlight, screenWidth / 2 - this.measureText("CUSTOMIZE") / 2, 120, "CUSTOMIZE", g);
               }

               this.drawText(fontImageHighlight, 5, screenHeight - this.lineHeight, "OK", g);
               // This right label has no 5-pixel margin, so it ends at the right edge itself.
               this.drawText(
                  fontImageHighlight,
                  screenWidth - this.measureText("MENU"),
                  screenHeight - this.lineHeight,
                  "MENU",
                  g
               );
               break;
            // Tropical level list: heading at y 20, and eight levels at y 40 to 180.
            case 15:
               g.drawImage(menuBackground, screenWidth / 2, screenHeight / 2, 3);
               this.drawText(fontImageHighlight, screenWidth / 2 - this.measureText("TROPICAL LEVELS") / 2, 20, "TROPICAL LEVELS", g);
               if (menuIndex == 0) {
                  this.drawText(fontImageHighlight, screenWidth / 2 - this.measureText("GOA") / 2, 40, "GOA", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("BARBADOS") / 2, 60, "BARBADOS", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("CARIBBEAN") / 2, 80, "CARIBBEAN", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("TOBAGO") / 2, 100, "TOBAGO", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ANTIGUA") / 2, 120, "ANTIGUA", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("DOMINICA") / 2, 140, "DOMINICA", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("SUNSHINE COAST") / 2, 160, "SUNSHINE COAST", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("HAWAII") / 2, 180, "HAWAII", g);
               } else if (menuIndex == 1) {
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("GOA") / 2, 40, "GOA", g);
                  this.drawText(fontImageHighlight, screenWidth / 2 - this.measureText("BARBADOS") / 2, 60, "BARBADOS", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("CARIBBEAN") / 2, 80, "CARIBBEAN", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("TOBAGO") / 2, 100, "TOBAGO", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ANTIGUA") / 2, 120, "ANTIGUA", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("DOMINICA") / 2, 140, "DOMINICA", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("SUNSHINE COAST") / 2, 160, "SUNSHINE COAST", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("HAWAII") / 2, 180, "HAWAII", g);
               } else if (menuIndex == 2) {
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("GOA") / 2, 40, "GOA", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("BARBADOS") / 2, 60, "BARBADOS", g);
                  this.drawText(fontImageHighlight, screenWidth / 2 - this.measureText("CARIBBEAN") / 2, 80, "CARIBBEAN", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("TOBAGO") / 2, 100, "TOBAGO", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ANTIGUA") / 2, 120, "ANTIGUA", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("DOMINICA") / 2, 140, "DOMINICA", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("SUNSHINE COAST") / 2, 160, "SUNSHINE COAST", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("HAWAII") / 2, 180, "HAWAII", g);
               } else if (menuIndex == 3) {
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("GOA") / 2, 40, "GOA", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("BARBADOS") / 2, 60, "BARBADOS", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("CARIBBEAN") / 2, 80, "CARIBBEAN", g);
                  this.drawText(fontImageHighlight, screenWidth / 2 - this.measureText("TOBAGO") / 2, 100, "TOBAGO", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ANTIGUA") / 2, 120, "ANTIGUA", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("DOMINICA") / 2, 140, "DOMINICA", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("SUNSHINE COAST") / 2, 160, "SUNSHINE COAST", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("HAWAII") / 2, 180, "HAWAII", g);
               } else if (menuIndex == 4) {
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("GOA") / 2, 40, "GOA", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("BARBADOS") / 2, 60, "BARBADOS", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("CARIBBEAN") / 2, 80, "CARIBBEAN", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("TOBAGO") / 2, 100, "TOBAGO", g);
                  this.drawText(fontImageHighlight, screenWidth / 2 - this.measureText("ANTIGUA") / 2, 120, "ANTIGUA", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("DOMINICA") / 2, 140, "DOMINICA", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("SUNSHINE COAST") / 2, 160, "SUNSHINE COAST", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("HAWAII") / 2, 180, "HAWAII", g);
               } else if (menuIndex == 5) {
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("GOA") / 2, 40, "GOA", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("BARBADOS") / 2, 60, "BARBADOS", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("CARIBBEAN") / 2, 80, "CARIBBEAN", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("TOBAGO") / 2, 100, "TOBAGO", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ANTIGUA") / 2, 120, "ANTIGUA", g);
                  this.drawText(fontImageHighlight, screenWidth / 2 - this.measureText("DOMINICA") / 2, 140, "DOMINICA", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("SUNSHINE COAST") / 2, 160, "SUNSHINE COAST", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("HAWAII") / 2, 180, "HAWAII", g);
               } else if (menuIndex == 6) {
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("GOA") / 2, 40, "GOA", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("BARBADOS") / 2, 60, "BARBADOS", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("CARIBBEAN") / 2, 80, "CARIBBEAN", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("TOBAGO") / 2, 100, "TOBAGO", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ANTIGUA") / 2, 120, "ANTIGUA", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("DOMINICA") / 2, 140, "DOMINICA", g);
                  this.drawText(fontImageHighlight, screenWidth / 2 - this.measureText("SUNSHINE COAST") / 2, 160, "SUNSHINE COAST", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("HAWAII") / 2, 180, "HAWAII", g);
               } else if (menuIndex == 7) {
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("GOA") / 2, 40, "GOA", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("BARBADOS") / 2, 60, "BARBADOS", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("CARIBBEAN") / 2, 80, "CARIBBEAN", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("TOBAGO") / 2, 100, "TOBAGO", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ANTIGUA") / 2, 120, "ANTIGUA", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("DOMINICA") / 2, 140, "DOMINICA", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("SUNSHINE COAST") / 2, 160, "SUNSHINE COAST", g);
                  this.drawText(fontImageHighlight, screenWidth / 2 - this.measureText("HAWAII") / 2, 180, "HAWAII", g);
               }

               // Markers appear when the highlighted level is beyond tropicalProgress. The centre
               // y is (menuIndex + 1) * 20 + 25, so menuIndex 3 gives 105, which centres them on
               // the item drawn at y 100.
               if (screenState == 15 && this.game.tropicalProgress < menuIndex) {
                  g.drawImage(this.boneImage, screenWidth / 2 - this.measureText("SUNSHINE COAST") / 2 - 10, (menuIndex + 1) * 20 + 25, 3);
                  g.drawImage(this.boneImage2, screenWidth / 2 - this.measureText("SUNSHINE COAST") / 2 - 10, (menuIndex + 1) * 20 + 25, 3);
                  g.drawImage(this.boneImage, screenWidth / 2 + this.measureText("SUNSHINE COAST") / 2 + 10, (menuIndex + 1) * 20 + 25, 3);
                  g.drawImage(this.boneImage2, screenWidth / 2 + this.measureText("SUNSHINE COAST") / 2 + 10, (menuIndex + 1) * 20 + 25, 3);
               }

               this.drawText(fontImageHighlight, 5, screenHeight - this.lineHeight, "SELECT", g);
               this.drawText(
                  fontImageHighlight,
                  screenWidth - 5 - this.measureText("BACK"),
                  screenHeight - this.lineHeight,
                  "BACK",
                  g
               );
               break;
            // Icy level list. Same layout as the tropical list, with the icy level names.
            case 16:
               g.drawImage(menuBackground, screenWidth / 2, screenHeight / 2, 3);
               if (screenState == 16) {
                  this.drawText(fontImageHighlight, screenWidth / 2 - this.measureText("ICY LEVELS") / 2, 20, "ICY LEVELS", g);
               }

               if (menuIndex == 0) {
                  this.drawText(fontImageHighlight, screenWidth / 2 - this.measureText("ARCTIC") / 2, 40, "ARCTIC", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ANTARTICA") / 2, 60, "ANTARTICA", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ALASKA") / 2, 80, "ALASKA", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("GREENLAND") / 2, 100, "GREENLAND", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ICELAND") / 2, 120, "ICELAND", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("BLUE ALPS") / 2, 140, "BLUE ALPS", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("MONGOLIA") / 2, 160, "MONGOLIA", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("HIMALAYAS") / 2, 180, "HIMALAYAS", g);
               } else if (menuIndex == 1) {
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ARCTIC") / 2, 40, "ARCTIC", g);
                  this.drawText(fontImageHighlight, screenWidth / 2 - this.measureText("ANTARTICA") / 2, 60, "ANTARTICA", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ALASKA") / 2, 80, "ALASKA", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("GREENLAND") / 2, 100, "GREENLAND", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ICELAND") / 2, 120, "ICELAND", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("BLUE ALPS") / 2, 140, "BLUE ALPS", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("MONGOLIA") / 2, 160, "MONGOLIA", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("HIMALAYAS") / 2, 180, "HIMALAYAS", g);
               } else if (menuIndex == 2) {
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ARCTIC") / 2, 40, "ARCTIC", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ANTARTICA") / 2, 60, "ANTARTICA", g);
                  this.drawText(fontImageHighlight, screenWidth / 2 - this.measureText("ALASKA") / 2, 80, "ALASKA", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("GREENLAND") / 2, 100, "GREENLAND", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ICELAND") / 2, 120, "ICELAND", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("BLUE ALPS") / 2, 140, "BLUE ALPS", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("MONGOLIA") / 2, 160, "MONGOLIA", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("HIMALAYAS") / 2, 180, "HIMALAYAS", g);
               } else if (menuIndex == 3) {
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ARCTIC") / 2, 40, "ARCTIC", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ANTARTICA") / 2, 60, "ANTARTICA", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ALASKA") / 2, 80, "ALASKA", g);
                  this.drawText(fontImageHighlight, screenWidth / 2 - this.measureText("GREENLAND") / 2, 100, "GREENLAND", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ICELAND") / 2, 120, "ICELAND", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("BLUE ALPS") / 2, 140, "BLUE ALPS", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("MONGOLIA") / 2, 160, "MONGOLIA", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("HIMALAYAS") / 2, 180, "HIMALAYAS", g);
               } else if (menuIndex == 4) {
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ARCTIC") / 2, 40, "ARCTIC", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ANTARTICA") / 2, 60, "ANTARTICA", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ALASKA") / 2, 80, "ALASKA", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("GREENLAND") / 2, 100, "GREENLAND", g);
                  this.drawText(fontImageHighlight, screenWidth / 2 - this.measureText("ICELAND") / 2, 120, "ICELAND", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("BLUE ALPS") / 2, 140, "BLUE ALPS", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("MONGOLIA") / 2, 160, "MONGOLIA", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("HIMALAYAS") / 2, 180, "HIMALAYAS", g);
               } else if (menuIndex == 5) {
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ARCTIC") / 2, 40, "ARCTIC", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ANTARTICA") / 2, 60, "ANTARTICA", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ALASKA") / 2, 80, "ALASKA", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("GREENLAND") / 2, 100, "GREENLAND", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ICELAND") / 2, 120, "ICELAND", g);
                  this.drawText(fontImageHighlight, screenWidth / 2 - this.measureText("BLUE ALPS") / 2, 140, "BLUE ALPS", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("MONGOLIA") / 2, 160, "MONGOLIA", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("HIMALAYAS") / 2, 180, "HIMALAYAS", g);
               } else if (menuIndex == 6) {
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ARCTIC") / 2, 40, "ARCTIC", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ANTARTICA") / 2, 60, "ANTARTICA", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ALASKA") / 2, 80, "ALASKA", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("GREENLAND") / 2, 100, "GREENLAND", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ICELAND") / 2, 120, "ICELAND", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("BLUE ALPS") / 2, 140, "BLUE ALPS", g);
                  this.drawText(fontImageHighlight, screenWidth / 2 - this.measureText("MONGOLIA") / 2, 160, "MONGOLIA", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("HIMALAYAS") / 2, 180, "HIMALAYAS", g);
               } else if (menuIndex == 7) {
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ARCTIC") / 2, 40, "ARCTIC", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ANTARTICA") / 2, 60, "ANTARTICA", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ALASKA") / 2, 80, "ALASKA", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("GREENLAND") / 2, 100, "GREENLAND", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ICELAND") / 2, 120, "ICELAND", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("BLUE ALPS") / 2, 140, "BLUE ALPS", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("MONGOLIA") / 2, 160, "MONGOLIA", g);
                  this.drawText(fontImageHighlight, screenWidth / 2 - this.measureText("HIMALAYAS") / 2, 180, "HIMALAYAS", g);
               }

               // Locked when the highlighted index exceeds icyProgress. The markers use the same
               // placement as the tropical list.
               if (screenState == 16 && this.game.icyProgress < menuIndex) {
                  g.drawImage(this.boneImage, screenWidth / 2 - this.measureText("SUNSHINE COAST") / 2 - 10, (menuIndex + 1) * 20 + 25, 3);
                  g.drawImage(this.boneImage2, screenWidth / 2 - this.measureText("SUNSHINE COAST") / 2 - 10, (menuIndex + 1) * 20 + 25, 3);
                  g.drawImage(this.boneImage, screenWidth / 2 + this.measureText("SUNSHINE COAST") / 2 + 10, (menuIndex + 1) * 20 + 25, 3);
                  g.drawImage(this.boneImage2, screenWidth / 2 + this.measureText("SUNSHINE COAST") / 2 + 10, (menuIndex + 1) * 20 + 25, 3);
               }

               this.drawText(fontImageHighlight, 5, screenHeight - this.lineHeight, "SELECT", g);
               this.drawText(
                  fontImageHighlight,
                  screenWidth - 5 - this.measureText("BACK"),
                  screenHeight - this.lineHeight,
                  "BACK",
                  g
               );
               break;
            // Lava level list. Same layout, with the lava level names.
            case 17:
               g.drawImage(menuBackground, screenWidth / 2, screenHeight / 2, 3);
               if (screenState == 17) {
                  this.drawText(fontImageHighlight, screenWidth / 2 - this.measureText("LAVA LEVELS") / 2, 20, "LAVA LEVELS", g);
               }

               if (menuIndex == 0) {
                  this.drawText(fontImageHighlight, screenWidth / 2 - this.measureText("ARARAT") / 2, 40, "ARARAT", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("KILIMANJARO") / 2, 60, "KILIMANJARO", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("NAVAJO") / 2, 80, "NAVAJO", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("SNAKE RIVER") / 2, 100, "SNAKE RIVER", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("LOLO") / 2, 120, "LOLO", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("WALO") / 2, 140, "WALO", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("VESUVIUS") / 2, 160, "VESUVIUS", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ETNA") / 2, 180, "ETNA", g);
               } else if (menuIndex == 1) {
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ARARAT") / 2, 40, "ARARAT", g);
                  this.drawText(fontImageHighlight, screenWidth / 2 - this.measureText("KILIMANJARO") / 2, 60, "KILIMANJARO", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("NAVAJO") / 2, 80, "NAVAJO", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("SNAKE RIVER") / 2, 100, "SNAKE RIVER", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("LOLO") / 2, 120, "LOLO", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("WALO") / 2, 140, "WALO", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("VESUVIUS") / 2, 160, "VESUVIUS", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ETNA") / 2, 180, "ETNA", g);
               } else if (menuIndex == 2) {
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ARARAT") / 2, 40, "ARARAT", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("KILIMANJARO") / 2, 60, "KILIMANJARO", g);
                  this.drawText(fontImageHighlight, screenWidth / 2 - this.measureText("NAVAJO") / 2, 80, "NAVAJO", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("SNAKE RIVER") / 2, 100, "SNAKE RIVER", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("LOLO") / 2, 120, "LOLO", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("WALO") / 2, 140, "WALO", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("VESUVIUS") / 2, 160, "VESUVIUS", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ETNA") / 2, 180, "ETNA", g);
               } else if (menuIndex == 3) {
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ARARAT") / 2, 40, "ARARAT", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("KILIMANJARO") / 2, 60, "KILIMANJARO", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("NAVAJO") / 2, 80, "NAVAJO", g);
                  this.drawText(fontImageHighlight, screenWidth / 2 - this.measureText("SNAKE RIVER") / 2, 100, "SNAKE RIVER", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("LOLO") / 2, 120, "LOLO", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("WALO") / 2, 140, "WALO", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("VESUVIUS") / 2, 160, "VESUVIUS", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ETNA") / 2, 180, "ETNA", g);
               } else if (menuIndex == 4) {
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ARARAT") / 2, 40, "ARARAT", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("KILIMANJARO") / 2, 60, "KILIMANJARO", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("NAVAJO") / 2, 80, "NAVAJO", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("SNAKE RIVER") / 2, 100, "SNAKE RIVER", g);
                  this.drawText(fontImageHighlight, screenWidth / 2 - this.measureText("LOLO") / 2, 120, "LOLO", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("WALO") / 2, 140, "WALO", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("VESUVIUS") / 2, 160, "VESUVIUS", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ETNA") / 2, 180, "ETNA", g);
               } else if (menuIndex == 5) {
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ARARAT") / 2, 40, "ARARAT", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("KILIMANJARO") / 2, 60, "KILIMANJARO", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("NAVAJO") / 2, 80, "NAVAJO", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("SNAKE RIVER") / 2, 100, "SNAKE RIVER", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("LOLO") / 2, 120, "LOLO", g);
                  this.drawText(fontImageHighlight, screenWidth / 2 - this.measureText("WALO") / 2, 140, "WALO", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("VESUVIUS") / 2, 160, "VESUVIUS", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ETNA") / 2, 180, "ETNA", g);
               } else if (menuIndex == 6) {
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ARARAT") / 2, 40, "ARARAT", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("KILIMANJARO") / 2, 60, "KILIMANJARO", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("NAVAJO") / 2, 80, "NAVAJO", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("SNAKE RIVER") / 2, 100, "SNAKE RIVER", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("LOLO") / 2, 120, "LOLO", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("WALO") / 2, 140, "WALO", g);
                  this.drawText(fontImageHighlight, screenWidth / 2 - this.measureText("VESUVIUS") / 2, 160, "VESUVIUS", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ETNA") / 2, 180, "ETNA", g);
               } else if (menuIndex == 7) {
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("ARARAT") / 2, 40, "ARARAT", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("KILIMANJARO") / 2, 60, "KILIMANJARO", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("NAVAJO") / 2, 80, "NAVAJO", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("SNAKE RIVER") / 2, 100, "SNAKE RIVER", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("LOLO") / 2, 120, "LOLO", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("WALO") / 2, 140, "WALO", g);
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("VESUVIUS") / 2, 160, "VESUVIUS", g);
                  this.drawText(fontImageHighlight, screenWidth / 2 - this.measureText("ETNA") / 2, 180, "ETNA", g);
               }

               // Locked when the highlighted index exceeds lavaProgress.
               if (screenState == 17 && this.game.lavaProgress < menuIndex) {
                  g.drawImage(this.boneImage, screenWidth / 2 - this.measureText("SUNSHINE COAST") / 2 - 10, (menuIndex + 1) * 20 + 25, 3);
                  g.drawImage(this.boneImage2, screenWidth / 2 - this.measureText("SUNSHINE COAST") / 2 - 10, (menuIndex + 1) * 20 + 25, 3);
                  g.drawImage(this.boneImage, screenWidth / 2 + this.measureText("SUNSHINE COAST") / 2 + 10, (menuIndex + 1) * 20 + 25, 3);
                  g.drawImage(this.boneImage2, screenWidth / 2 + this.measureText("SUNSHINE COAST") / 2 + 10, (menuIndex + 1) * 20 + 25, 3);
               }

               this.drawText(fontImageHighlight, 5, screenHeight - this.lineHeight, "SELECT", g);
               this.drawText(
                  fontImageHighlight,
                  screenWidth - 5 - this.measureText("BACK"),
                  screenHeight - this.lineHeight,
                  "BACK",
                  g
               );
               break;
            // Slot screen shared by the edit (18) and play (19) paths. It has one slot, shown only
            // when menuIndex is 0.
            case 18:
            case 19:
               g.drawImage(menuBackground, screenWidth / 2, screenHeight / 2, 3);
               this.drawText(fontImageHighlight, screenWidth / 2 - this.measureText("CUSTOM LEVELS") / 2, 20, "CUSTOM LEVELS", g);
               // menuIndex is 0 on arrival from the customize menu, because that handler resets it
               // before leaving.
               if (menuIndex == 0) {
                  this.drawText(fontImageHighlight, screenWidth / 2 - this.measureText("SLOT 1") / 2, 40, "SLOT 1", g);
               }

               this.drawText(fontImageHighlight, 5, screenHeight - this.lineHeight, "SELECT", g);
               this.drawText(
                  fontImageHighlight,
                  screenWidth - 5 - this.measureText("BACK"),
                  screenHeight - this.lineHeight,
                  "BACK",
                  g
               );
               break;
            // Editor help screen. It uses the same five-line window as the story, over
            // instructionLines.
            case 20:
               g.drawImage(menuBackground, screenWidth / 2, screenHeight / 2, 3);
               if (helpPage > 0) {
                  g.drawImage(scrollUpImage, screenWidth / 2, 40, 3);
               }

               // The down arrow shows while helpPage is below its cap of 16.
               if (helpPage < 16) {
                  g.drawImage(scrollDownImage, screenWidth / 2, 171, 3);
               }

               // Lines at y 60 to 140. helpPage + 4 reaches index 20 at most.
               this.drawText(fontImage, screenWidth / 2 - this.measureText(this.instructionLines[helpPage]) / 2, 60, this.instructionLines[helpPage], g);
               this.drawText(fontImage, screenWidth / 2 - this.measureText(this.instructionLines[helpPage + 1]) / 2, 80, this.instructionLines[helpPage + 1], g);
               this.drawText(fontImage, screenWidth / 2 - this.measureText(this.instructionLines[helpPage + 2]) / 2, 100, this.instructionLines[helpPage + 2], g);
               this.drawText(fontImage, screenWidth / 2 - this.measureText(this.instructionLines[helpPage + 3]) / 2, 120, this.instructionLines[helpPage + 3], g);
               this.drawText(fontImage, screenWidth / 2 - this.measureText(this.instructionLines[helpPage + 4]) / 2, 140, this.instructionLines[helpPage + 4], g);
               this.drawText(fontImageHighlight, 5, screenHeight - this.lineHeight, "OK", g);
               break;
            // Player 1 prompt. OK starts the round and MENU on the right abandons two-player play.
            case 22:
               g.drawImage(menuBackground, screenWidth / 2, screenHeight / 2, 3);
               this.drawText(fontImage, screenWidth / 2 - this.measureText("PLAYER 1") / 2, 40, "PLAYER 1", g);
               this.drawText(fontImage, screenWidth / 2 - this.measureText("PLAY LEVEL!") / 2, 80, "PLAY LEVEL!", g);
               this.drawText(fontImageHighlight, 5, screenHeight - this.lineHeight, "OK", g);
               this.drawText(fontImageHighlight, screenWidth - this.measureText("MENU"), screenHeight - this.lineHeight, "MENU", g);
               break;
            case 23:
               g.drawImage(menuBackground, screenWidth / 2, screenHeight / 2, 3);
               this.drawText(fontImage, screenWidth / 2 - this.measureText("PLAYER 2") / 2, 40, "PLAYER 2", g);
               this.drawText(fontImage, screenWidth / 2 - this.measureText("PLAY LEVEL!") / 2, 80, "PLAY LEVEL!", g);
               this.drawText(fontImageHighlight, 5, screenHeight - this.lineHeight, "OK", g);
               this.drawText(fontImageHighlight, screenWidth - this.measureText("MENU"), screenHeight - this.lineHeight, "MENU", g);
               break;
            // Result screen.
            case 24:
               g.drawImage(menuBackground, screenWidth / 2, screenHeight / 2, 3);
               // Equal times give a draw, whatever their value.
               if (this.timeP1 == this.timeP2) {
                  this.drawText(fontImage, screenWidth / 2 - this.measureText("MATCH DRAWN") / 2, 40, "MATCH DRAWN", g);
               } else {
                  this.drawText(
                     fontImage,
                     screenWidth / 2 - this.measureText("AND, THE WINNER IS...") / 2,
                     40,
                     "AND, THE WINNER IS...",
                     g
                  );
                  // The smaller time wins. For example, timeP1 30 and timeP2 45 name PLAYER 1.
                  if (this.timeP1 < this.timeP2) {
                     this.drawText(fontImage, screenWidth / 2 - this.measureText("PLAYER 1") / 2, 80, "PLAYER 1", g);
                  } else {
                     this.drawText(fontImage, screenWidth / 2 - this.measureText("PLAYER 2") / 2, 80, "PLAYER 2", g);
                  }
               }

               this.drawText(fontImageHighlight, 5, screenHeight - this.lineHeight, "OK", g);
               break;
            // Four-line notice centred around mid-screen, 15 pixels apart starting 50 above the
            // centre.
            case 26:
               g.drawImage(menuBackground, screenWidth / 2, screenHeight / 2, 3);
               this.drawText(
                  fontImage,
                  screenWidth / 2 - this.measureText("SELECT THE DOG START") / 2,
                  screenHeight / 2 - 50,
                  "SELECT THE DOG START",
                  g
               );
               this.drawText(
                  fontImage,
                  screenWidth / 2 - this.measureText("POSITION AND LEVEL END") / 2,
                  screenHeight / 2 - 35,
                  "POSITION AND LEVEL END",
                  g
               );
               this.drawText(
                  fontImage,
                  screenWidth / 2 - this.measureText("POSITION TO SAVE AND") / 2,
                  screenHeight / 2 - 20,
                  "POSITION TO SAVE AND",
                  g
               );
               this.drawText(
                  fontImage,
                  screenWidth / 2 - this.measureText("PLAY THE GAME") / 2,
                  screenHeight / 2 - 5,
                  "PLAY THE GAME",
                  g
               );
               this.drawText(fontImageHighlight, 5, screenHeight - this.lineHeight, "OK", g);
               break;
            // Two-line notice. OK on the left returns to the main menu on CUSTOMIZE.
            case 27:
               g.drawImage(menuBackground, screenWidth / 2, screenHeight / 2, 3);
               this.drawText(
                  fontImage,
                  screenWidth / 2 - this.measureText("CUSTOMIZE YOUR OWN") / 2,
                  screenHeight / 2 - 50,
                  "CUSTOMIZE YOUR OWN",
                  g
               );
               this.drawText(
                  fontImage,
                  screenWidth / 2 - this.measureText("LEVEL TO PLAY") / 2,
                  screenHeight / 2 - 35,
                  "LEVEL TO PLAY",
                  g
               );
               this.drawText(fontImageHighlight, 5, screenHeight - this.lineHeight, "OK", g);
               break;
            // Sound prompt over the menu background.
            case 29:
               g.setClip(0, 0, screenWidth, screenHeight);
               g.setColor(0);
               g.fillRect(0, 0, screenWidth, screenHeight);
               g.drawImage(menuBackground, 0, 0, 20);
               this.drawText(
                  fontImageHighlight,
                  screenWidth / 2 - this.measureText("ENABLE SOUNDS?") / 2,
                  screenHeight / 2,
                  "ENABLE SOUNDS?",
                  g
               );
               // YES on the left is answered by -6 and NO on the right by -7, which set both sound
               // flags on or off.
               this.drawText(fontImageHighlight, 5, screenHeight - this.lineHeight, "YES", g);
               this.drawText(
                  fontImageHighlight,
                  screenWidth - 5 - this.measureText("NO"),
                  screenHeight - this.lineHeight,
                  "NO",
                  g
               );
               break;
            // Two-player loss screen. It uses the same scenery as the other result screens, with a
            // fail status at the end.
            case 66:
               g.setColor(0);
               g.fillRect(0, 0, screenWidth, screenHeight);
               g.drawImage(background, 0, 0, 20);
               if (levelIndex >= 17 && levelIndex <= 24 || !inWorldLevel && levelState.environment == 2) {
                  g.drawImage(lava1Image, 0, 104, 20);
                  g.drawImage(lava2Image, 0, 122, 20);
                  g.drawImage(lava3Image, 0, 171, 20);
               }

               if (!inWorldLevel) {
                  switch (levelState.environment) {
                     case 0:
                        waterTile = null;
                        waterTile = Image.createImage("/WaterT.png");
                        break;
                     case 1:
                        waterTile = null;
                        waterTile = Image.createImage("/IceT.png");
                        break;
                     case 2:
                        waterTile = null;
                        waterTile = Image.createImage("/LavaT.png");
                  }
               }

               g.drawImage(waterTile, 0, screenHeight - waterTile.getHeight(), 20);
               this.drawText(
                  fontImage,
                  screenWidth / 2 - this.measureText("UH-OH!") / 2,
                  screenHeight / 2 - 50,
                  "UH-OH!",
                  g
               );
               // KeyState.timedOut picks the TIME OUT line over YOU LOST, and it is reset right
               // after being read.
               if (KeyState.timedOut) {
                  this.drawText(
                     fontImage,
                     screenWidth / 2 - this.measureText("TIME OUT") / 2,
                     screenHeight / 2 + 40,
                     "TIME OUT",
                     g
                  );
                  KeyState.timedOut = false;
               } else {
                  this.drawText(
                     fontImage,
                     screenWidth / 2 - this.measureText("YOU LOST") / 2,
                     screenHeight / 2 + 40,
                     "YOU LOST",
                     g
                  );
               }

               this.drawText(fontImageHighlight, 5, screenHeight - this.lineHeight, "OK", g);
               if (!this.quickPlay) {
                  this.drawText(
                     fontImageHighlight,
                     screenWidth - 5 - this.measureText("MENU"),
                     screenHeight - this.lineHeight,
                     "MENU",
                     g
                  );
               }

               this.game.drawFailStatus(g);
               break;
            // Exit confirmation, drawn over the menu background.
            case 92:
               g.setClip(0, 0, screenWidth, screenHeight);
               g.setColor(0);
               g.fillRect(0, 0, screenWidth, screenHeight);
               g.drawImage(menuBackground, 0, 0, 20);
               this.drawText(
                  fontImageHighlight,
                  screenWidth / 2 - this.measureText("DO YOU WANT TO EXIT?") / 2,
                  screenHeight / 2,
                  "DO YOU WANT TO EXIT?",
                  g
               );
               this.drawText(fontImageHighlight, 5, screenHeight - this.lineHeight, "YES", g);
               this.drawText(
                  fontImageHighlight,
                  screenWidth - 5 - this.measureText("NO"),
                  screenHeight - this.lineHeight,
                  "NO",
                  g
               );
         }
      } catch (Exception e) {
      }
   }

   /**
    * Creates the 3D world at screen size, initialises it and sets mode 0. Any failure is
    * swallowed, so world can be left null.
    */
   private final void initEngine() throws IOException {
      try {
         // Uses the full-screen size read in the constructor.
         world = new World(screenWidth, screenHeight);
         world.init();
         world.setMode(0);
      } catch (Exception e) {
      }
   }

   /**
    * Loads the sixteen clips by index. The groups must stay in this order, because setSfxEnabled
    * covers 0–12 and setMusicEnabled covers 13–15.
    */
   public final void loadSoundClips() {
      sounds[0] = new SoundClip("/title.mid");
      sounds[1] = new SoundClip("/selectupdown.mid");
      sounds[2] = new SoundClip("/select.mid");
      sounds[3] = new SoundClip("/appleC.mid");
      sounds[4] = new SoundClip("/boneC.mid");
      sounds[5] = new SoundClip("/bounce.mid");
      sounds[6] = new SoundClip("/braking.mid");
      sounds[7] = new SoundClip("/falling.mid");
      sounds[8] = new SoundClip("/jump.mid");
      sounds[9] = new SoundClip("/jumpPad.mid");
      sounds[10] = new SoundClip("/slopeslip.mid");
      sounds[11] = new SoundClip("/gameover.mid");
      sounds[12] = new SoundClip("/youwin.mid");
      sounds[13] = new SoundClip("/bgwater.mid");
      sounds[14] = new SoundClip("/bgice.mid");
      sounds[15] = new SoundClip("/bglava.mid");
   }

   /**
    * Stops every clip, 0 through 15. The level-start code calls it before starting a background
    * track so only one track plays.
    */
   public final void stopAllSounds() {
      sounds[0].stop();
      sounds[1].stop();
      sounds[2].stop();
      sounds[3].stop();
      sounds[4].stop();
      sounds[5].stop();
      sounds[6].stop();
      sounds[7].stop();
      sounds[8].stop();
      sounds[9].stop();
      sounds[10].stop();
      sounds[11].stop();
      sounds[12].stop();
      sounds[13].stop();
      sounds[14].stop();
      sounds[15].stop();
   }

   /**
    * Width in pixels of text as drawText lays it out: each character adds charSpacing minus its
    * table entry. With charSpacing 12, a character whose entry is 4 adds 8, so two such characters
    * measure 16.
    */
   public final int measureText(String text) {
      int length = text.length();
      int width = 0;

      for (int index = 0; index < length; index++) {
         // The table index is the character code minus 32, so only codes 32 to 95 are valid.
         width += this.charSpacing - charWidths[text.charAt(index) - ' '];
      }

      return width;
   }

   /**
    * Draws text one glyph at a time from the font strip. Each glyph's cell is found from its
    * position in the strip, clipped, and drawn, and the cursor advances by the same widths
    * measureText uses.
    */
   public final void drawText(Image font, int x, int y, String text, Graphics graphics) {
      int cursorX = x;
      int length = text.length();

      for (int index = 0; index < length; index++) {
         // Glyph index in the strip: code minus 32, matching the width table.
         int glyph = text.charAt(index) - 32;
         int fontHeight = font.getHeight();
         // glyphs are stacked in columns as tall as the font strip
         int columnOffset = glyph * this.lineHeight / (fontHeight / this.lineHeight * this.lineHeight) * this.charSpacing;
         // Worked example for a strip 96 pixels tall (8 rows of 12): glyph 10 gives 120 / 96 = 1,
         // so columnOffset is 12, and 120 % 96 = 24, so the strip is drawn 24 pixels higher. That
         // puts column 1, row 2 at the cursor.
         int drawY = y - glyph * this.lineHeight % (fontHeight / this.lineHeight * this.lineHeight);
         int drawX = cursorX - columnOffset;
         // The clip exposes one full 12-by-12 cell. The cursor then moves less than 12, so the
         // next glyph's clip overlaps the right side of this one.
         graphics.setClip(cursorX, y, this.charSpacing, this.lineHeight);
         graphics.drawImage(font, drawX, drawY, 20);
         // Same advance rule as measureText, so centring with measureText matches what is drawn.
         cursorX += this.charSpacing - charWidths[text.charAt(index) - ' '];
      }

      // The clip returns to the full screen, so later drawing is not cut to the last glyph cell.
      graphics.setClip(0, 0, screenWidth, screenHeight);
   }

   /**
    * Puts level, tries, score, screen and cursor back to their starting values, with screenState 0
    * starting the intro.
    */
   public final void resetGameState() {
      levelIndex = 1;
      triesLeft = 3;
      score = 0;
      screenState = 0;
      menuIndex = 0;
   }
}
