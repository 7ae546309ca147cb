// Stand-in for the phone's MascotCapsule v3 renderer: keeps the view that lookAt was given.
package com.mascotcapsule.micro3d.v3;

public class AffineTrans {
   public Vector3D position;
   public Vector3D look;
   public Vector3D up;

   public void lookAt(Vector3D position, Vector3D look, Vector3D up) {
      this.position = position;
      this.look = look;
      this.up = up;
   }
}
