// Stand-in for the phone's MascotCapsule v3 renderer: keeps the layout it is given.
package com.mascotcapsule.micro3d.v3;

public class FigureLayout {
   public AffineTrans affineTrans;
   public int centerX;
   public int centerY;

   public void setAffineTrans(AffineTrans affineTrans) {
      this.affineTrans = affineTrans;
   }

   public void setCenter(int x, int y) {
      this.centerX = x;
      this.centerY = y;
   }

   /**
    * Ignores the projection here, unlike MascotCapsule, which applies it when drawing.
    */
   public void setPerspective(int near, int far, int width, int height) {
   }
}
