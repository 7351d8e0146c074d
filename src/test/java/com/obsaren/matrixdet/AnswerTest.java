/*
 * Drives the calculator screen of a running MainActivity under Robolectric: each test builds a
 * fresh activity, picks a size with the spinner, types into the grid of EditTexts, clicks
 * Calculate or Clear and then reads the answer TextView. The static helpers field, answer,
 * assertGrid and select are shared with the other test classes, so they fix the layout shape all
 * the tests expect: enterLay holds row groups of EditTexts, det holds the answer and spinner holds
 * the size. Spinner position p stands for a (p+2)x(p+2) grid, so position 0 is 2x2 and position 4
 * is 6x6.
 */
package com.obsaren.matrixdet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The calculator screen: choosing the size, calculating and clearing, through the running activity.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswerTest {

    /**
     * Replaced before every test by start, so a grid or answer left by one test never reaches the
     * next.
     */
    private Activity activity;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, so the grid, spinner and
        // buttons exist before any helper looks them up.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static EditText field(Activity activity, int row, int col) {
        ViewGroup grid = activity.findViewById(R.id.enterLay);
        // The grid's children are row groups, each holding one EditText per column; indices are
        // zero-based, so field(activity, 0, 0) is the top-left cell.
        return (EditText) ((ViewGroup) grid.getChildAt(row)).getChildAt(col);
    }

    static String answer(Activity activity) {
        return ((TextView) activity.findViewById(R.id.det)).getText().toString();
    }

    static void assertGrid(Activity activity, int n) {
        ViewGroup grid = activity.findViewById(R.id.enterLay);
        assertEquals(n, grid.getChildCount());
        for (int i = 0; i < n; i++) {
            assertEquals(n, ((ViewGroup) grid.getChildAt(i)).getChildCount());
            for (int j = 0; j < n; j++) {
                // Hints are one-based, so the cell at row 0, column 1 must show "[1][2]".
                assertEquals("[" + (i + 1) + "][" + (j + 1) + "]", field(activity, i, j).getHint().toString());
            }
        }
    }

    static void select(Activity activity, int position) {
        Spinner spinner = activity.findViewById(R.id.spinner);
        spinner.setSelection(position);
        // Idling the main looper runs queued work such as the spinner's selection callback, so the
        // grid is rebuilt before the caller inspects it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the size, types the rows (one string per cell, "" left empty), presses Calculate. */
    private String calculate(String[][] rows) {
        // A matrix of n rows picks position n - 2, so a 3-row matrix picks position 1; rows.length
        // serves as both dimensions, so the rows must form a square.
        select(activity, rows.length - 2);
        for (int i = 0; i < rows.length; i++) {
            for (int j = 0; j < rows.length; j++) {
                field(activity, i, j).setText(rows[i][j]);
            }
        }
        activity.findViewById(R.id.calculateBut).performClick();
        return answer(activity);
    }

    @Test
    public void choosingASizeRebuildsTheGrid() {
        // Goes from 6x6 down to 2x2, so every selection has to replace a grid of a different size.
        for (int position = 4; position >= 0; position--) {
            select(activity, position);
            assertGrid(activity, position + 2);
        }
    }

    @Test
    public void calculatesWithAnEmptyFieldAsZero() {
        // The empty cell counts as zero: 1*0 - 2*3 = -6.
        assertEquals("Determinant = -6", calculate(new String[][]{{"1", "2"}, {"3", ""}}));
        // The calculation also writes that zero back into the empty field.
        assertEquals("0", field(activity, 1, 1).getText().toString());
    }

    @Test
    public void aLoneSignIsReportedAsBadInput() {
        // A good calculation runs first, so the error has to replace an earlier answer, not just
        // the starting text.
        calculate(new String[][]{{"1", "2"}, {"3", "4"}});
        assertEquals("Please enter a number in each field", calculate(new String[][]{{"1", "2"}, {"-", "4"}}));
    }

    @Test
    public void clearEmptiesTheFieldsAndResetsTheAnswer() {
        // A full 3x3 calculation first, so Clear has to undo both the typed values and the shown
        // answer.
        calculate(new String[][]{{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "10"}});
        activity.findViewById(R.id.clearBut).performClick();
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                assertEquals("", field(activity, i, j).getText().toString());
            }
        }
        // After Clear the answer is back to the same prompt the screen starts with.
        assertEquals("Enter the matrix and press 'Calculate'", answer(activity));
    }

    // Expected values worked out by hand from each matrix.
    @Test
    public void determinantRules() {
        // 2*(11*23-13*19) - 3*(7*23-13*17) + 5*(7*19-11*17) = 12 + 180 - 270
        assertEquals("Determinant = -78",
                calculate(new String[][]{{"2", "3", "5"}, {"7", "11", "13"}, {"17", "19", "23"}}));
        // Zero first pivot: swapping rows 1 and 2 gives a triangle with diagonal 1, 2, 3, 2
        assertEquals("Determinant = -12", calculate(new String[][]{
                {"0", "2", "1", "0"}, {"1", "1", "0", "0"}, {"0", "0", "3", "1"}, {"0", "0", "0", "2"}}));
        // Row 2 is twice row 1
        assertEquals("Determinant = 0", calculate(new String[][]{{"1", "2", "3", "4", "5"},
                {"2", "4", "6", "8", "10"}, {"0", "1", "0", "0", "0"}, {"0", "0", "1", "0", "0"}, {"0", "0", "0", "1", "1"}}));
        // 3 on the diagonal and 1 elsewhere: (3-1)^5 * (3+5*1); elimination by thirds leaves 255.99999999999994
        String[][] thirds = new String[6][6];
        // Builds the 6x6 matrix with 3 on the diagonal and 1 elsewhere.
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 6; j++) {
                thirds[i][j] = i == j ? "3" : "1";
            }
        }
        // The shown answer rounds the floating-point result, so the tiny error from elimination
        // still reads as 256.
        assertEquals("Determinant = 256", calculate(thirds));
    }
}
