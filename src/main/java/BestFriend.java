import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that the phone starts. It creates the one GameCanvas and shows it.
 */
public final class BestFriend extends MIDlet {
   GameCanvas canvas;

   protected final void startApp() {
      try {
         // The canvas is kept when startApp runs again after a pause, so resuming shows the same
         // game instead of a new one.
         if (this.canvas == null) {
            this.canvas = new GameCanvas(this);
         }

         Display.getDisplay(this).setCurrent(this.canvas);
      } catch (Exception e) {
         System.out.println(e.toString());
      }
   }

   protected final void pauseApp() {
   }

   protected final void destroyApp(boolean unconditional) {
   }

   /**
    * Called from the exit screen once the engine objects are released.
    */
   public final void exitApp() {
      // notifyDestroyed does not call destroyApp, so it is run here first.
      this.destroyApp(true);
      this.notifyDestroyed();
   }
}
