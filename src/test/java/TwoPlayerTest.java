/*
 * Drives two-player rounds through Phone's key presses. chooseGoa reaches screen 22 for player 1,
 * and FIRE then starts play on screen 3. A round ends on screen 4 when it is finished or on screen
 * 66 when a try is lost or time runs out. Screen 23 then starts player 2, and screen 24 compares
 * timeP1 with timeP2. The MIDlet and its static state outlive each test, so each path ends on the
 * main menu, screen 2.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Two players play the same level on time, and the results name the winner.
 */
public class TwoPlayerTest {
   /**
    * 2 PLAYER, TROPICAL, GOA: the PLAYER 1 screen.
    */
   static void chooseGoa() throws Exception {
      // start resets to the main menu. The three FIREs then pick menu entry 2, followed by the
      // first choice on each of the next two screens.
      Phone.start();
      GameCanvas.menuIndex = 2;
      Phone.press(Phone.FIRE, Phone.FIRE, Phone.FIRE);
      assertEquals(22, GameCanvas.screenState);
   }

   @Test
   public void bothPlayGoaAndTheFasterWins() throws Exception {
      chooseGoa();
      Phone.press(Phone.FIRE);
      Phone.waitFor(3);
      // Reuses the key solution of the first world level, which is this same level.
      Phone.keys(PlayTest.SOLUTIONS[0]);
      Phone.waitFor(4);
      GameCanvas canvas = Phone.canvas;
      // Player 1's time is ticks divided by ten, so 123 ticks record 12.
      assertEquals(canvas.game.ticks / 10, canvas.timeP1);
      Phone.press(Phone.FIRE);
      assertEquals(23, GameCanvas.screenState);
      // Player 2 starts fresh on the same level: levelIndex is 1 and the column is back at 0.
      Phone.press(Phone.FIRE);
      Phone.waitFor(3);
      assertEquals(1, GameCanvas.levelIndex);
      assertEquals(0, canvas.game.column);
      // Key 8 from the start cell loses the try. An unfinished round records 61, one more than the
      // 60 that 600 ticks give.
      Phone.keys("8");
      assertEquals(66, GameCanvas.screenState);
      assertEquals(61, canvas.timeP2);
      Phone.press(Phone.FIRE);
      assertEquals(24, GameCanvas.screenState);
      // The lower time wins. LEFT_SOFT on the results returns to the main menu and clears
      // quickPlay.
      assertTrue(canvas.timeP1 < canvas.timeP2);
      Phone.press(Phone.LEFT_SOFT);
      assertEquals(2, GameCanvas.screenState);
      assertFalse(canvas.quickPlay);
   }

   @Test
   public void roundsNotFinishedRecordTheSameTimeOverTheLimitAndDraw() throws Exception {
      chooseGoa();
      GameCanvas canvas = Phone.canvas;
      Phone.press(Phone.FIRE);
      Phone.waitFor(3);
      // Three ticks short of 600, so the clock runs out within a few frames and the round ends on
      // screen 66.
      canvas.game.ticks = 600 - 3;
      Phone.waitFor(66);
      // TIME OUT shows once: drawing screen 66 clears the flag.
      Thread.sleep(300);
      assertFalse(KeyState.timedOut);
      Phone.press(Phone.FIRE, Phone.FIRE);
      Phone.waitFor(3);
      Phone.keys("8");
      assertEquals(66, GameCanvas.screenState);
      Phone.press(Phone.FIRE);
      assertEquals(24, GameCanvas.screenState);
      // Both players record 61, so the round is a draw.
      assertEquals(61, canvas.timeP1);
      assertEquals(61, canvas.timeP2);
      Phone.press(Phone.LEFT_SOFT);
   }

   @Test
   public void customizeEditsAndPlaysSlotTwo() throws Exception {
      Phone.start();
      GameCanvas.menuIndex = 2;
      Phone.press(Phone.FIRE);
      GameCanvas.menuIndex = 3;
      Phone.press(Phone.FIRE);
      assertEquals(8, GameCanvas.screenState);
      assertEquals("MAP2", Phone.canvas.editor.mapName);
      // Key 1 edits the map. LEFT_SOFT, DOWN and FIRE then lead back to the player 1 screen,
      // screen 22.
      Phone.press('1', Phone.LEFT_SOFT, Phone.DOWN, Phone.FIRE);
      assertEquals(22, GameCanvas.screenState);
      Phone.press(Phone.FIRE);
      Phone.waitFor(3);
      assertTrue(Phone.canvas.game.customLevel);
      // The round plays the editor's unsaved environment.
      assertEquals(Phone.canvas.editor.environment, GameCanvas.levelState.environment);
      // Level index 2 is taken from slot 2, MAP2.
      assertEquals(2, GameCanvas.levelIndex);
      Phone.keys("66666");
      Phone.waitFor(4);
      Phone.press(Phone.FIRE);
      assertEquals(23, GameCanvas.screenState);
      Phone.press(Phone.FIRE);
      Phone.waitFor(3);
      // The retry from screen 23 plays slot 2 again rather than a world level.
      assertEquals(2, GameCanvas.levelIndex);
      GameCanvas.screenState = 2;

      // PLAY and MAIN MENU, each chosen with either key, lead to PLAYER 1, who plays slot 2.
      int[][] choices = new int[][]{
         {Phone.LEFT_SOFT, Phone.DOWN, Phone.LEFT_SOFT},
         {Phone.LEFT_SOFT, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.LEFT_SOFT},
         {Phone.LEFT_SOFT, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE}
      };
      for (int[] choice : choices) {
         GameCanvas.menuIndex = 2;
         Phone.press(Phone.FIRE);
         GameCanvas.menuIndex = 3;
         Phone.press(Phone.FIRE);
         // Each sequence reaches screen 22 from the editor through a different menu path.
         Phone.press(choice);
         assertEquals(22, GameCanvas.screenState);
         Phone.press(Phone.FIRE);
         Phone.waitFor(3);
         GameCanvas.screenState = 2;
      }
   }

   @Test
   public void menuOnThePlayerScreensReturnsToTheMainMenu() throws Exception {
      chooseGoa();
      // RIGHT_SOFT on the player 1 screen goes straight to the main menu and clears quickPlay.
      Phone.press(Phone.RIGHT_SOFT);
      assertEquals(2, GameCanvas.screenState);
      assertFalse(Phone.canvas.quickPlay);
      chooseGoa();
      Phone.press(Phone.FIRE);
      Phone.waitFor(3);
      Phone.keys(PlayTest.SOLUTIONS[0]);
      Phone.waitFor(4);
      // FIRE passes the finished round to the player 2 screen, where RIGHT_SOFT also returns to
      // the main menu.
      Phone.press(Phone.FIRE, Phone.RIGHT_SOFT);
      assertEquals(2, GameCanvas.screenState);
   }
}
