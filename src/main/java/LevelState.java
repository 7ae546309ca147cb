/**
 * The settings of the level in play: its environment (0 tropical, 1 icy, 2 lava), its time limit
 * in seconds and its size in 3D units.
 */
final class LevelState {
   public int environment;
   public int timeLimit;
   public int width;
   public int depth;

   /**
    * KeyState divides width by 6 to get one cell's size.
    */
   public final void setSize(int width, int depth) {
      this.width = width;
      this.depth = depth;
   }
}
