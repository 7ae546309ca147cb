import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts BestFriend in MicroEmulator's headless phone, once a JVM, and presses its keys as the
 * phone would.
 */
final class Phone {
   /**
    * Negative codes are the non-digit keys. Digit keys go as their characters, so '1' is 49.
    */
   static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
   static boolean started;
   static GameCanvas canvas;

   /**
    * Starts the MIDlet, answers YES to the sound prompt and leaves the title: the main menu.
    */
   static void start() throws Exception {
      // The MIDlet runs once per JVM. Later calls share it and its record stores, so progress and
      // settings carry from test to test.
      if (!started) {
         started = true;
         // The tests read and write GameCanvas statics directly, so the MIDlet must load from the
         // tests' own class loader.
         Headless.main(new String[]{"--usesystemclassloader", "--quiet", "BestFriend"});
         waitFor(29);
         press(LEFT_SOFT);
         assertEquals(1, GameCanvas.screenState);
         press(FIRE);
         // hide(false) gives the display back to this canvas.
         canvas = (GameCanvas) MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
         waitFor(2);
      }
      // Every call returns to the main menu's first entry, whatever screen the last test left.
      GameCanvas.screenState = 2;
      GameCanvas.menuIndex = 0;
   }

   static void press(int... keyCodes) throws InterruptedException {
      for (int keyCode : keyCodes) {
         DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
         display.keyPressed(keyCode);
         display.keyReleased(keyCode);
         // Gives the game's loop time to handle the key before the next key or the caller's
         // assertion.
         Thread.sleep(200);
      }
   }

   /**
    * Holds the key down over a few frames, as a thumb does.
    */
   static void hold(int keyCode) throws InterruptedException {
      DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
      display.keyPressed(keyCode);
      Thread.sleep(350);
      display.keyReleased(keyCode);
      Thread.sleep(200);
   }

   /**
    * Presses the digit keys in the string, one after another.
    */
   static void keys(String digits) throws InterruptedException {
      for (int index = 0; index < digits.length(); index++) {
         press(digits.charAt(index));
      }
   }

   static void waitFor(int screen) throws InterruptedException {
      // Polls for up to 150 × 100 ms, 15 s. After that the assertion fails, naming the screen
      // reached.
      for (int wait = 0; wait < 150 && GameCanvas.screenState != screen; wait++) {
         Thread.sleep(100);
      }
      assertEquals(screen, GameCanvas.screenState);
   }

   /**
    * Another screen takes the display, as an incoming call would, or the game gets it back.
    */
   static void hide(boolean hidden) throws InterruptedException {
      // Making a Form current hides the canvas, which MIDP reports to it by hideNotify. Setting
      // the canvas again calls showNotify.
      Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
      display.setCurrent(hidden ? (javax.microedition.lcdui.Displayable) new Form("CALL") : canvas);
      Thread.sleep(300);
   }

   static byte[] record(String store) throws Exception {
      // Reads record 1 only. With false, a store that does not exist throws rather than being
      // created.
      RecordStore records = RecordStore.openRecordStore(store, false);
      byte[] data = records.getRecord(1);
      records.closeRecordStore();
      return data;
   }
}
