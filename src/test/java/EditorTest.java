/*
 * Drives the editor through the simulated phone. openEditor starts the MIDlet, picks menu item 1
 * and fires twice to reach screen 8, then hands back the canvas's editor. The first test edits a
 * tile, the environment, the floor and the timer, checks the TIME1, MAP1 and OBST1 records, and
 * reopens the slot to find the edits kept. The second checks the obstacle and tile cycles, held
 * keys and the timer's bounds, and that saving a cleared grid shows screen 26.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;

import org.junit.Test;

/**
 * The level editor, its rules, and its records MAP1, OBST1 and TIME1.
 */
public class EditorTest {
   static LevelEditor openEditor() throws Exception {
      Phone.start();
      GameCanvas.menuIndex = 1;
      Phone.press(Phone.FIRE, Phone.FIRE);
      assertEquals(8, GameCanvas.screenState);
      return Phone.canvas.editor;
   }

   @Test
   public void editedFloorsTimeAndEnvironmentAreSavedAndReopened() throws Exception {
      LevelEditor editor = openEditor();
      // A new slot starts with a row of flat tiles from the start to the end.
      assertEquals(1, editor.obstacles[0][0][0]);
      assertEquals(6, editor.obstacles[0][5][0]);
      Phone.press(Phone.DOWN, '5', Phone.FIRE, '1');
      assertEquals(1, editor.row);
      assertEquals(2, editor.tiles[0][0][1]);
      assertEquals(1, editor.environment);
      // LEFT from column 0 wraps to column 5 of the floor below, and floor 0 wraps round to floor
      // 2; RIGHT from column 5 then wraps forward from floor 2 to floor 0.
      Phone.press(Phone.LEFT);
      assertEquals(2, editor.floor);
      assertEquals(5, editor.column);
      Thread.sleep(1600);
      Phone.press(Phone.RIGHT);
      assertEquals(0, editor.floor);
      Thread.sleep(1600);
      Phone.press(Phone.LEFT_SOFT, Phone.FIRE);
      assertTrue(editor.timerMode);
      Phone.press(Phone.UP, Phone.UP, Phone.DOWN, Phone.LEFT_SOFT);
      assertEquals(110, editor.timeLimit);

      DataInputStream time = new DataInputStream(new ByteArrayInputStream(Phone.record("TIME1")));
      assertEquals(110, time.readInt());
      assertEquals(1, time.readInt());
      // Records run floor, row, column, so cell [0][0][1] is byte 0 * 36 + 1 * 6 + 0 = 6, and the
      // end on row 0, column 5 is byte 5.
      assertEquals(2, Phone.record("MAP1")[6]);
      assertEquals(6, Phone.record("OBST1")[5]);

      Phone.press(Phone.LEFT_SOFT, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
      assertEquals(2, GameCanvas.screenState);
      editor = openEditor();
      assertEquals(2, editor.tiles[0][0][1]);
      assertEquals(110, editor.timeLimit);
      assertEquals(1, editor.environment);
      Phone.press(Phone.LEFT_SOFT, Phone.UP, Phone.UP, Phone.FIRE);
      assertEquals(2, GameCanvas.screenState);
   }

   @Test
   public void oneStartAndEndNoObstacleOnSlopesTimerBoundsAndSaveNeedsBoth() throws Exception {
      LevelEditor editor = openEditor();
      Phone.press(Phone.RIGHT, '3');
      assertEquals(2, editor.obstacles[0][1][0]);
      // Starting from 2, three presses give 5 and a fourth gives 0, so '3' cycles through bone,
      // apple, jump pad and hydrant and skips start 1 and end 6.
      Phone.press('3', '3', '3');
      assertEquals(5, editor.obstacles[0][1][0]);
      Phone.press('3');
      assertEquals(0, editor.obstacles[0][1][0]);
      // With a bone on the cell, the tile cycle passes over the slopes.
      Phone.press('3', '5');
      assertEquals(6, editor.tiles[0][1][0]);
      Phone.press(Phone.RIGHT, '5');
      assertEquals(2, editor.tiles[0][2][0]);
      // On the slope, '3' leaves the obstacle at 0.
      Phone.press('3');
      assertEquals(0, editor.obstacles[0][2][0]);

      // A held DOWN moves the menu once, and BACK chosen with a held fire leaves the tile be.
      Phone.press(Phone.LEFT_SOFT);
      Phone.hold(Phone.DOWN);
      assertEquals(1, editor.menuIndex);
      Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN);
      Phone.hold(Phone.FIRE);
      assertFalse(editor.menuOpen);
      assertEquals(2, editor.tiles[0][2][0]);

      Phone.press(Phone.LEFT_SOFT, Phone.DOWN, Phone.FIRE);
      // Setting timeLimit directly starts next to each bound: 40 taken down twice stops at 30, and
      // 890 taken up twice stops at 900.
      editor.timeLimit = 40;
      Phone.press(Phone.DOWN, Phone.DOWN);
      assertEquals(30, editor.timeLimit);
      editor.timeLimit = 890;
      Phone.press(Phone.UP, Phone.UP);
      assertEquals(900, editor.timeLimit);
      Phone.press(Phone.LEFT_SOFT);
      assertFalse(editor.timerMode);

      Phone.press(Phone.LEFT_SOFT, Phone.DOWN, Phone.DOWN, Phone.FIRE);
      assertEquals(0, editor.tiles[0][0][0]);
      assertEquals(0, editor.obstacles[0][5][0]);
      Phone.press(Phone.LEFT_SOFT, Phone.UP, Phone.UP, Phone.FIRE);
      assertEquals(26, GameCanvas.screenState);
      Phone.press(Phone.LEFT_SOFT);
      assertEquals(8, GameCanvas.screenState);
      assertFalse(editor.timerMode);
      Phone.press(Phone.LEFT_SOFT, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
      assertEquals(2, GameCanvas.screenState);
   }
}
