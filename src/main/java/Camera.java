import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;

/**
 * The view of the level: a position looking at a target. * and # put it behind the puppy, 0
 * toggles the zoom.
 */
final class Camera {
   public AffineTrans transform = new AffineTrans();
   Vector3D position;
   Vector3D target;
   Vector3D up;
   public boolean zoomed;

   public Camera(Vector3D position, Vector3D target, Vector3D up) {
      this.position = position;
      this.target = target;
      this.up = up;
      this.aim();
   }

   /**
    * Looks at (x, y, z) from behind, against the direction (dirX, dirZ), and from above.
    */
   public final void follow(int x, int y, int z, int dirX, int dirZ) {
      // Zoom halves the distance behind and above. Facing north (0, -1), unzoomed, the eye sits at
      // (x, y + 300, z + 300).
      int distance = this.zoomed ? 150 : 300;
      this.target = new Vector3D(x, y, z);
      this.position = new Vector3D(x - dirX * distance, y + distance, z - dirZ * distance);
      this.aim();
   }

   private final void aim() {
      // lookAt takes a direction, not a point, so the target is passed relative to the position.
      this.transform.lookAt(
         this.position,
         new Vector3D(this.target.x - this.position.x, this.target.y - this.position.y, this.target.z - this.position.z),
         this.up
      );
   }

   public final void release() {
      this.transform = null;
   }
}
