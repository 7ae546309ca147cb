import javax.microedition.lcdui.Graphics;

/**
 * The map in the corner of the play screen: the puppy's floor, one small square a cell, so that
 * the player sees the cells that the rules work on.
 */
final class HudPanel {
   /**
    * Colours by tile type 0-8: hole, big flat, the four slopes, small flat, thin tiles.
    */
   static final int[] TILE_COLOURS = new int[]{
      0, 0xc0c0c0, 0x806040, 0x806040, 0x806040, 0x806040, 0xa0a0a0, 0x606060, 0x606060
   };
   /**
    * Colours by obstacle type 1-6: start, bone, apple, jump pad, hydrant, end.
    */
   static final int[] OBSTACLE_COLOURS = new int[]{0, 0, 0xffffff, 0xff0000, 0x00c000, 0xffff00, 0x0000ff};
   int cellSize = 6;
   int x;
   int y;

   public HudPanel(int width, int height) {
      // The map is right-aligned with a 4-pixel margin. On a 240-wide screen its 36 pixels start
      // at x = 200.
      this.x = width - 6 * this.cellSize - 4;
      this.y = 4;
   }

   public final void drawMap(Graphics g, GameBoard board, int floor, int column, int row) {
      for (int col = 0; col < 6; col++) {
         for (int line = 0; line < 6; line++) {
            int cellX = this.x + col * this.cellSize;
            int cellY = this.y + line * this.cellSize;
            // A tile value outside 0-8 has no colour and throws here.
            g.setColor(TILE_COLOURS[board.tiles[floor][col][line]]);
            g.fillRect(cellX, cellY, this.cellSize, this.cellSize);
            // None (0) and start (1) get no inner square, so the start cell shows only its tile
            // colour.
            if (board.obstacles[floor][col][line] > 1) {
               g.setColor(OBSTACLE_COLOURS[board.obstacles[floor][col][line]]);
               g.fillRect(cellX + 1, cellY + 1, this.cellSize - 2, this.cellSize - 2);
            }
         }
      }

      // The puppy's cell is drawn last so that it covers any obstacle square under him.
      g.setColor(0xff00ff);
      g.fillRect(this.x + column * this.cellSize + 1, this.y + row * this.cellSize + 1, this.cellSize - 2, this.cellSize - 2);
   }
}
