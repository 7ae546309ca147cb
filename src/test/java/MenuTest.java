/*
 * Drives the menus through Phone's key presses and checks GameCanvas's static fields: screenState,
 * menuIndex, helpPage and the sound flags. Every test calls Phone.start first, which puts the game
 * back on the main menu, screen 2 with menuIndex 0. The MIDlet stays running between tests and
 * keeps their state, so a test that leaves another screen open sets screenState or menuIndex back
 * before it ends.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Start-up, the menus, help, instructions, about, and hiding the game.
 */
public class MenuTest {
   @Test
   public void startAsksForSoundThenShowsTitleAndWrappingMenu() throws Exception {
      Phone.start();
      assertTrue(GameCanvas.musicOn && GameCanvas.sfxOn && GameCanvas.sounds[13].enabled && GameCanvas.sounds[0].enabled);
      // UP from entry 0 wraps to 6, the last entry. The two DOWNs then go 6 to 0 to 1, so the menu
      // wraps both ways.
      Phone.press(Phone.UP);
      assertEquals(6, GameCanvas.menuIndex);
      Phone.press(Phone.DOWN, Phone.DOWN);
      assertEquals(1, GameCanvas.menuIndex);
      Phone.press(Phone.UP);
      // NO on the sound prompt turns music and effects off and still leads to the title.
      GameCanvas.screenState = 29;
      Phone.press(Phone.RIGHT_SOFT);
      assertEquals(1, GameCanvas.screenState);
      assertFalse(GameCanvas.musicOn || GameCanvas.sfxOn || GameCanvas.sounds[13].enabled || GameCanvas.sounds[2].enabled);
      GameCanvas.screenState = 2;
   }

   @Test
   public void helpInstructionsAndAboutScrollWithinBoundsAndReturn() throws Exception {
      Phone.start();
      // Three DOWNs from entry 0 select entry 3, and FIRE opens screen 13.
      Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
      assertEquals(13, GameCanvas.screenState);
      Phone.press(Phone.UP);
      assertEquals(0, GameCanvas.helpPage);
      // Twenty-seven presses stop at page 25, so paging clamps rather than wraps. UP on page 0
      // stays on 0 in the same way.
      for (int press = 0; press < 27; press++) {
         Phone.press(Phone.DOWN);
      }
      assertEquals(25, GameCanvas.helpPage);
      Phone.press(Phone.FIRE);
      assertEquals(2, GameCanvas.screenState);
      assertEquals(0, GameCanvas.helpPage);

      GameCanvas.menuIndex = 1;
      Phone.press(Phone.FIRE, Phone.DOWN, Phone.DOWN, Phone.FIRE);
      assertEquals(20, GameCanvas.screenState);
      for (int press = 0; press < 18; press++) {
         Phone.press(Phone.DOWN);
      }
      assertEquals(16, GameCanvas.helpPage);
      Phone.press(Phone.UP);
      assertEquals(15, GameCanvas.helpPage);
      // LEFT_SOFT leads to screen 12, and RIGHT_SOFT then leaves it.
      Phone.press(Phone.LEFT_SOFT);
      assertEquals(12, GameCanvas.screenState);
      Phone.press(Phone.RIGHT_SOFT);

      GameCanvas.menuIndex = 5;
      Phone.press(Phone.FIRE);
      assertEquals(9, GameCanvas.screenState);
      // Returning keeps menuIndex at 5, the entry that opened screen 9.
      Phone.press(Phone.FIRE);
      assertEquals(2, GameCanvas.screenState);
      assertEquals(5, GameCanvas.menuIndex);
      GameCanvas.menuIndex = 0;
   }

   @Test
   public void hidingTheGameSilencesItAndShowingRestoresTheSettings() throws Exception {
      Phone.start();
      GameCanvas.musicOn = true;
      GameCanvas.sfxOn = false;
      // With music on and effects off, hiding turns off both sound 13 and sound 3. Showing the
      // game again turns on only sound 13.
      Phone.hide(true);
      assertFalse(GameCanvas.sounds[13].enabled || GameCanvas.sounds[3].enabled);
      Phone.hide(false);
      assertTrue(GameCanvas.sounds[13].enabled);
      assertFalse(GameCanvas.sounds[3].enabled);
   }
}
