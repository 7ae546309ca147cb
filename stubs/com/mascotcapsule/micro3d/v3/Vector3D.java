// Stand-in for the phone's MascotCapsule v3 renderer (no registry serves it): a plain vector.
package com.mascotcapsule.micro3d.v3;

public class Vector3D {
   public int x;
   public int y;
   public int z;

   public Vector3D(int x, int y, int z) {
      this.x = x;
      this.y = y;
      this.z = z;
   }
}
