// Stand-in for the phone's MascotCapsule v3 renderer: checks that the model resource exists and
// holds no geometry.
package com.mascotcapsule.micro3d.v3;

import java.io.IOException;

public class Figure {
   public Figure(String name) throws IOException {
      if (Figure.class.getResourceAsStream(name) == null) {
         throw new IOException(name);
      }
   }

   /**
    * Sets no posture in this stub. The real Figure poses the model by action and frame.
    */
   public void setPosture(ActionTable actionTable, int action, int frame) {
   }

   public void dispose() {
   }
}
