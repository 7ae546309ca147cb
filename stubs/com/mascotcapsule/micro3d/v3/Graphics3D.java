// Stand-in for the phone's MascotCapsule v3 renderer: binds to a Graphics and draws nothing.
package com.mascotcapsule.micro3d.v3;

import javax.microedition.lcdui.Graphics;

public class Graphics3D {
   public void bind(Graphics graphics) {
   }

   public void flush() {
   }

   public void release(Graphics graphics) {
   }
}
