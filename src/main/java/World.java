import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;

import javax.microedition.lcdui.Graphics;

/**
 * The 3D scene of the play screen, drawn through the phone's renderer from the camera's view.
 */
final class World {
   int width;
   int height;
   int mode;
   Graphics3D graphics3D;
   FigureLayout layout;

   public World(int width, int height) {
      this.width = width;
      this.height = height;
   }

   /**
    * This must run before setMode and render, which use the layout created here.
    */
   public final void init() {
      this.graphics3D = new Graphics3D();
      this.layout = new FigureLayout();
      // The projection is centred on the middle of the screen.
      this.layout.setCenter(this.width / 2, this.height / 2);
   }

   /**
    * 0 is the perspective view used in play.
    */
   public final void setMode(int mode) {
      this.mode = mode;
      // Only depths between 128 and 4000 are drawn.
      this.layout.setPerspective(128, 4000, this.width * 4096, this.height * 4096);
   }

   public final void render(Graphics g, Camera camera) {
      this.layout.setAffineTrans(camera.transform);
      // Bind and release pair on the same Graphics, and the flush between them draws to it.
      this.graphics3D.bind(g);
      this.graphics3D.flush();
      this.graphics3D.release(g);
   }

   public final void release() {
      this.graphics3D = null;
      this.layout = null;
   }
}
