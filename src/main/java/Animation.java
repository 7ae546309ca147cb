/*
 * Loads a figure and its action table from the two resource paths, then poses the figure at frame
 * 0 of the given action. A FigureLayout of its own holds the screen centre and perspective.
 * release disposes both engine objects, so figure and actionTable can't be used after it.
 */
import com.mascotcapsule.micro3d.v3.ActionTable;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.FigureLayout;

import java.io.IOException;

/**
 * A figure with its action table, posed at one action and placed on the screen by its layout.
 */
final class Animation {
   Figure figure;
   ActionTable actionTable;
   FigureLayout layout = new FigureLayout();

   public Animation(String mbac, String mtra, int action) throws IOException {
      this.figure = new Figure(mbac);
      this.actionTable = new ActionTable(mtra);
      this.figure.setPosture(this.actionTable, action, 0);
   }

   public final void setPosition(int x, int y) {
      this.layout.setCenter(x, y);
   }

   public final void setPerspective(int near, int far, int width, int height) {
      this.layout.setPerspective(near, far, width, height);
   }

   public final void release() {
      this.figure.dispose();
      this.actionTable.dispose();
      // Nulling the disposed objects makes any later use fail with a NullPointerException.
      this.figure = null;
      this.actionTable = null;
   }
}
