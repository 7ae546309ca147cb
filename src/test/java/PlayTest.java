import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The adventure's levels and the custom level played, won and lost; the rules on the
 * cells.
 */
public class PlayTest {
   /**
    * The keys that finish world levels 1-24.
    */
   static final String[] SOLUTIONS = new String[]{
      "666668844444", "6686663", "6656", "66666888876", "6666", "666866", "6666", "6666",
      "444448866666", "4484441", "4454", "44444888894", "4444", "444844", "4444", "4444",
      "666662244444", "6626669", "6656", "66666222216", "6666", "666266", "6666", "6666"
   };

   /**
    * ADVENTURE, the world (0-2), then its level (0-7): play begins.
    */
   static void pick(int world, int level) throws Exception {
      Phone.start();
      GameCanvas.menuIndex = 0;
      Phone.press(Phone.FIRE);
      // menuIndex is a byte, hence the casts.
      GameCanvas.menuIndex = (byte)world;
      Phone.press(Phone.FIRE);
      // Each world's level list has its own screen, 15 to 17.
      assertEquals(15 + world, GameCanvas.screenState);
      GameCanvas.menuIndex = (byte)level;
      Phone.press(Phone.FIRE);
      Phone.waitFor(3);
   }

   static int colour(javax.microedition.lcdui.Image image) {
      int[] pixel = new int[1];
      image.getRGB(pixel, 0, 1, 0, 0, 1, 1);
      // Drops alpha, so the pixel compares as 0xRRGGBB.
      return pixel[0] & 0xffffff;
   }

   @Test
   public void goaIsPlayedFromTheStartCellAndItsWinIsSaved() throws Exception {
      pick(0, 0);
      KeyState game = Phone.canvas.game;
      // levelIndex counts from 1, so world 0's level 0 is level 1.
      assertEquals(1, GameCanvas.levelIndex);
      assertEquals(0, game.floor + game.column + game.row);
      // Two steps right reach the apple, two more the bone.
      Phone.keys("66");
      assertEquals(1, game.apples);
      Phone.keys("66");
      assertEquals(1, game.bones);
      Phone.keys("68844444");
      Phone.waitFor(4);
      assertTrue(game.tropicalProgress >= 1);
      byte[] record = Phone.record("PARAM");
      // The win is in PARAM at once. Byte 7 holds the tropical progress, byte 3 the apple count.
      assertEquals(game.tropicalProgress, record[7]);
      assertEquals(game.appleCount, record[3]);
      assertEquals(2, record[18] + record[19]);
      // levelIndex has moved on before FIRE, which then plays level 2.
      assertEquals(2, GameCanvas.levelIndex);
      Phone.press(Phone.FIRE);
      Phone.waitFor(3);
      assertEquals(2, GameCanvas.levelIndex);
      Phone.press(Phone.RIGHT_SOFT);
      GameCanvas.screenState = 2;
   }

   @Test
   public void everyLevelCanBeFinishedAndOpensTheNextWorld() throws Exception {
      pick(0, 0);
      KeyState game = Phone.canvas.game;
      for (int level = 1; level <= 24; level++) {
         assertEquals(level, GameCanvas.levelIndex);
         // Each world has eight levels. Levels 1-8 are environment 0, 9-16 are 1, 17-24 are 2.
         assertEquals((level - 1) / 8, GameCanvas.levelState.environment);
         Phone.keys(SOLUTIONS[level - 1]);
         // The last level leads to screen 7, not LEVEL UP.
         if (level == 24) {
            Phone.waitFor(7);
         } else if (level % 8 == 0) {
            // The next world opens in its picker.
            Phone.waitFor(4);
            Phone.press(Phone.RIGHT_SOFT);
            // level / 8 is the world the win opened: 1 after level 8, 2 after level 16.
            pick(level / 8, 0);
         } else {
            Phone.waitFor(4);
            Phone.press(Phone.FIRE);
            Phone.waitFor(3);
         }
      }
      assertEquals(24, game.tropicalProgress + game.icyProgress + game.lavaProgress);
      assertTrue(game.appleCount >= 16);
      Phone.press(Phone.RIGHT_SOFT);
      assertEquals(2, GameCanvas.screenState);
   }

   @Test
   public void lostTriesRetryTimeOutAndTheLastTryEndsTheGame() throws Exception {
      pick(0, 0);
      KeyState game = Phone.canvas.game;
      GameCanvas.score = 0;
      // One step down from the start cell costs a try: 3 become 2.
      Phone.keys("8");
      assertEquals(5, GameCanvas.screenState);
      assertEquals(2, GameCanvas.triesLeft);
      Phone.press(Phone.FIRE);
      assertEquals(3, GameCanvas.screenState);
      // A retry costs 50 points and restarts the clock.
      assertEquals(-50, GameCanvas.score);
      assertEquals(0, game.ticks / 10);
      // 597 ticks is three short of 600, so the round times out within a few frames.
      game.ticks = 600 - 3;
      Phone.waitFor(25);
      Phone.press(Phone.FIRE);
      // The fall after the time out ends the game.
      Phone.keys("8");
      assertEquals(6, GameCanvas.screenState);
      Phone.press(Phone.FIRE);
      assertEquals(2, GameCanvas.screenState);
      // Game over gives the next game its 3 tries back.
      assertEquals(3, GameCanvas.triesLeft);
   }

   @Test
   public void pauseAndHidingStopTheClock() throws Exception {
      pick(0, 0);
      KeyState game = Phone.canvas.game;
      // While paused, keys neither move him nor the clock.
      Phone.press(Phone.RIGHT_SOFT);
      int ticks = game.ticks;
      Phone.keys("6");
      assertEquals(ticks, game.ticks);
      assertEquals(0, game.column);
      Phone.press(Phone.RIGHT_SOFT);
      Phone.keys("6");
      assertTrue(game.ticks > ticks);
      assertEquals(1, game.column);

      Phone.hide(true);
      // Hiding pauses play and mutes music. Showing brings music back but keeps the pause, so
      // ticks stay put.
      assertTrue(KeyState.paused);
      assertFalse(GameCanvas.sounds[13].enabled);
      ticks = game.ticks;
      Phone.hide(false);
      assertTrue(GameCanvas.sounds[13].enabled);
      assertEquals(ticks, game.ticks);
      Phone.press(Phone.RIGHT_SOFT, Phone.RIGHT_SOFT);
      Phone.press(Phone.RIGHT_SOFT);
      GameCanvas.screenState = 2;
   }

   @Test
   public void customLevelIsPlayedFromItsSlotAndFromTheEditor() throws Exception {
      Phone.start();
      KeyState game = Phone.canvas.game;
      int progress = game.tropicalProgress;
      GameCanvas.menuIndex = 1;
      // Entry 1, then PLAY LEVEL plays the saved slot.
      Phone.press(Phone.FIRE, Phone.DOWN, Phone.FIRE);
      Phone.waitFor(3);
      assertTrue(game.customLevel);
      Phone.keys("66666");
      Phone.waitFor(4);
      // A custom level's win leaves world progress alone.
      assertEquals(progress, game.tropicalProgress);
      // LEVEL UP loads the bottom tile of the level's environment, and draws its labels after it.
      Thread.sleep(300);
      assertNotNull(GameCanvas.waterTile);
      Phone.press(Phone.RIGHT_SOFT);

      GameCanvas.menuIndex = 1;
      // Opens the editor and edits with keys 1 and 3, changing the environment to 1 and adding a
      // bone.
      Phone.press(Phone.FIRE, Phone.FIRE, '1', Phone.RIGHT, Phone.RIGHT, '3');
      Phone.press(Phone.LEFT_SOFT, Phone.DOWN, Phone.FIRE);
      Phone.waitFor(3);
      assertEquals(1, GameCanvas.levelState.environment);
      // The top-left pixels show environment 1's images were loaded, not the slot's.
      assertEquals(0xdcf0ff, colour(GameCanvas.waterTile));
      assertEquals(0xbee1f0, colour(GameCanvas.background));
      // A lost try and LEVEL UP replay the editor's unsaved level, not a world level or the slot.
      Phone.keys("8");
      Phone.press(Phone.FIRE);
      Phone.waitFor(3);
      assertTrue(game.customLevel);
      assertEquals(1, game.bonesTotal);
      Phone.keys("66666");
      Phone.waitFor(4);
      Phone.press(Phone.FIRE);
      Phone.waitFor(3);
      assertEquals(1, game.bonesTotal);
      assertEquals(1, GameCanvas.levelState.environment);

      // PLAY LEVEL and its retry play the slot as saved.
      Phone.start();
      // Back at the menu, the slot still has environment 0 and no bones.
      GameCanvas.menuIndex = 1;
      Phone.press(Phone.FIRE, Phone.DOWN, Phone.FIRE);
      Phone.waitFor(3);
      Phone.keys("8");
      Phone.press(Phone.FIRE);
      Phone.waitFor(3);
      assertEquals(0, game.bonesTotal);
      assertEquals(0, GameCanvas.levelState.environment);
      Phone.keys("66666");
      Phone.waitFor(4);
      Phone.press(Phone.RIGHT_SOFT);
   }

   @Test
   public void cellRules() throws Exception {
      Phone.start();
      KeyState game = Phone.canvas.game;
      GameBoard board = new GameBoard();
      GameCanvas.board = board;
      // tiles and obstacles are indexed [floor][column][row], as the walks below show.
      board.tiles[0][1][1] = 7;
      board.tiles[1][1][0] = 1;
      board.tiles[1][1][1] = 7;
      board.tiles[1][2][1] = 2;
      board.tiles[1][2][2] = 1;
      board.tiles[1][3][2] = 1;
      board.obstacles[1][3][2] = 5;
      board.tiles[1][4][2] = 1;
      board.obstacles[1][4][2] = 5;
      board.tiles[1][2][3] = 1;
      board.obstacles[1][2][3] = 4;
      board.tiles[2][0][0] = 2;
      board.tiles[2][0][1] = 1;
      // A thin horizontal tile walked across drops him to the floor below.
      game.floor = 1;
      game.column = 1;
      game.row = 0;
      game.walk(0, 1);
      assertEquals(0, game.floor);
      assertEquals(1, game.row);
      // A slope walked onto from the side slips him to its foot.
      game.floor = 1;
      game.walk(1, 0);
      assertEquals(1, game.floor);
      assertEquals(2, game.column);
      assertEquals(2, game.row);
      // A hydrant stops him, and a jump that would land on one does not start.
      game.walk(1, 0);
      game.jump();
      assertEquals(2, game.column);
      // A jump pad with a hole above leaves him on the pad.
      game.walk(0, 1);
      // tiles[2][2][3] is 0: the hole above the pad.
      assertEquals(1, game.floor);
      assertEquals(3, game.row);
      // The edge stops him.
      game.column = 0;
      game.row = 0;
      game.walk(-1, 0);
      assertEquals(0, game.column);
      // On the top floor a slope leads nowhere higher: he slips to its foot.
      game.floor = 2;
      // tiles[2][0][0] is the slope, and there is no floor above floor 2.
      game.row = 1;
      game.walk(0, -1);
      assertEquals(2, game.floor);
      assertEquals(1, game.row);
      // A hole on the first floor costs a try.
      GameCanvas.triesLeft = 3;
      // tiles[0][3][1] is 0, so the step down falls through floor 0.
      GameCanvas.screenState = 3;
      game.floor = 0;
      game.column = 3;
      game.row = 0;
      game.walk(0, 1);
      assertEquals(5, GameCanvas.screenState);
      assertEquals(2, GameCanvas.triesLeft);
   }
}
