// Stand-in for the phone's MascotCapsule v3 renderer: checks that the action resource exists.
package com.mascotcapsule.micro3d.v3;

import java.io.IOException;

public class ActionTable {
   public ActionTable(String name) throws IOException {
      if (ActionTable.class.getResourceAsStream(name) == null) {
         throw new IOException(name);
      }
   }

   public void dispose() {
   }
}
