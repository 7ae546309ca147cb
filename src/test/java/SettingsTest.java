import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * MUSIC and SFX toggle, BACK saves them in PARAM, and a restart reads them back.
 */
public class SettingsTest {
   @Test
   public void settingsAreSavedAndReadBackAfterARestart() throws Exception {
      Phone.start();
      // Entry 4 opens the settings, with MUSIC first.
      GameCanvas.menuIndex = 4;
      Phone.press(Phone.FIRE);
      assertEquals(10, GameCanvas.screenState);
      // FIRE toggles the entry: MUSIC off here, then SFX off and back on.
      Phone.press(Phone.FIRE);
      assertFalse(GameCanvas.musicOn || GameCanvas.sounds[14].enabled);
      Phone.press(Phone.DOWN, Phone.FIRE);
      assertFalse(GameCanvas.sfxOn || GameCanvas.sounds[4].enabled);
      Phone.press(Phone.FIRE);
      assertTrue(GameCanvas.sfxOn);
      Phone.press(Phone.RIGHT_SOFT);
      assertEquals(2, GameCanvas.screenState);
      assertEquals(4, GameCanvas.menuIndex);

      byte[] record = Phone.record("PARAM");
      // In the 186-byte PARAM record, byte 16 holds SFX (on, 1) and byte 17 MUSIC (off, 0).
      assertEquals(186, record.length);
      assertEquals(1, record[16]);
      assertEquals(0, record[17]);

      // A restart builds the canvas anew, which reads the record back.
      GameCanvas.musicOn = true;
      // musicOn was just set true, so the false below can only come from the record.
      new GameCanvas(Phone.canvas.midlet);
      assertFalse(GameCanvas.musicOn || GameCanvas.sounds[15].enabled);
      assertTrue(GameCanvas.sfxOn && GameCanvas.sounds[4].enabled);
   }
}
