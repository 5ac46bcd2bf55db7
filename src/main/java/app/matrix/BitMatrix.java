/*
 * Stores a width-by-height grid of bytes in row-major arrays and renders it as text, showing 0 and
 * 1 cells as digits and blanking any other value.
 */
package app.matrix;

/**
 * A grid of byte cells, addressed by x and y.
 */
public final class BitMatrix {
    public final byte[][] cells;
    public final int width;
    public final int height;

    public BitMatrix(int width, int height) {
        // Rows come first, so cells[y][x] is the layout that get and set rely on; x must be below
        // width and y below height, or the array access throws.
        cells = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    public byte get(int x, int y) {
        return cells[y][x];
    }

    @Override
    public String toString() {
        // Each cell takes two characters; a 3x2 grid needs 12 cell characters plus 2 newlines,
        // exactly the 14 reserved.
        StringBuilder result = new StringBuilder(2 * width * height + 2);
        for (int y = 0; y < height; y++) {
            byte[] row = cells[y];
            for (int x = 0; x < width; x++) {
                switch (row[x]) {
                    case 0:
                        result.append(" 0");
                        break;
                    case 1:
                        result.append(" 1");
                        break;
                    default:
                        // Any value other than 0 or 1, such as 5 stored through set(int), prints
                        // as two spaces.
                        result.append("  ");
                        break;
                }
            }
            result.append('\n');
        }
        return result.toString();
    }

    public void set(int x, int y, int value) {
        // The int is narrowed to a byte, so 256 stores as 0 and 255 as -1.
        cells[y][x] = (byte) value;
    }

    public void set(int x, int y, boolean value) {
        cells[y][x] = (byte) (value ? 1 : 0);
    }

}
