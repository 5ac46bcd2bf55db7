/*
 * Checks that BitMatrix cells set by boolean or int read back as expected and print row by row.
 */
package app.matrix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BitMatrixTest {

    @Test
    public void cellsAreSetByXAndYAndPrintedRowByRow() {
        BitMatrix matrix = new BitMatrix(3, 2);
        matrix.set(0, 0, true);
        matrix.set(1, 0, 257);
        matrix.set(2, 0, 7);
        matrix.set(2, 1, false);

        assertEquals(1, matrix.get(1, 0));
        assertEquals(7, matrix.get(2, 0));
        // Each cell prints as two characters, row y=0 first: " 1" for 1, " 0" for 0 or an unset
        // cell, and two spaces for the 7.
        assertEquals(" 1 1  \n 0 0 0\n", matrix.toString());
    }
}
