/**
 * The cells of the level in play, in the editor's layout: [floor][column][row], three floors of 6
 * x 6. Tiles 0-8 are hole, big flat, slopes north, east, south and west, small flat, thin
 * horizontal and thin vertical; obstacles 0-6 are none, start, bone, apple, jump pad, hydrant and
 * end. Collected bones and apples are cleared from it.
 */
final class GameBoard {
   /**
    * The indexes are [floor][column][row], floors 0-2 and columns and rows 0-5; floor 0 is the
    * lowest.
    */
   public byte[][][] tiles = new byte[3][6][6];
   public byte[][][] obstacles = new byte[3][6][6];
}
