import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * EXIT asks first; NO returns to the menu, YES releases the engine and ends the
 * MIDlet.
 */
public class ExitTest {
   @Test
   public void exitReturnsOnNoAndEndsTheMidletOnYes() throws Exception {
      Phone.start();
      // UP then FIRE on the main menu asks about exit, screen 92.
      Phone.press(Phone.UP, Phone.FIRE);
      assertEquals(92, GameCanvas.screenState);
      // The right soft key answers NO and returns to the menu.
      Phone.press(Phone.RIGHT_SOFT);
      assertEquals(2, GameCanvas.screenState);
      Phone.press(Phone.FIRE);
      assertEquals(92, GameCanvas.screenState);
      // The left soft key answers YES. The engine objects are released and the MIDlet is no longer
      // current.
      Phone.press(Phone.LEFT_SOFT);
      assertNull(GameCanvas.world);
      assertNull(GameCanvas.camera);
      assertFalse(MIDletBridge.getCurrentMIDlet() instanceof BestFriend);
   }
}
