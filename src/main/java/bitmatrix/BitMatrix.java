package bitmatrix;

import java.util.Arrays;

/**
 * Represents a 2D matrix of bits. In function arguments below, x is the column position,
 * and y is the row position. The ordering is always x, y.
 * The origin is at the top-left.
 * <p/>
 * Internally the bits are represented in a 2-D byte array, one byte per cell, and each row of the matrix is exactly the same size.
 */
@SuppressWarnings("unused")
public final class BitMatrix {
    /**
     * 图像数据. {@link #bits}[row][column]. 即{@link #bits}[y][x]. Origin at top-left.
     */
    public final byte[][] bits;
    public final int width;// 矩阵宽度
    public final int height;// 矩阵高度

    /**
     * Creates an empty {@code BitMatrix}.
     *
     * @param width  The width (in columns)
     * @param height The height(in rows)
     */
    public BitMatrix(int width, int height) {
        // Rows come first, so the array is indexed [y][x]; swapping the constructor arguments
        // would transpose the matrix.
        bits = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    /**
     * @param x width position to check
     * @param y height position to check
     * @return bit value at given position
     */
    public byte get(int x, int y) {
        // No bounds check: x outside 0..width-1 or y outside 0..height-1 throws
        // ArrayIndexOutOfBoundsException.
        return bits[y][x];
    }

    /**
     * @return the underlying bit matrix
     */
    public byte[][] getBits() {
        // Returns the live array, so writes through it change this matrix directly.
        return bits;
    }

    /**
     * @return The height(in rows), as passed to the constructor
     */
    public int getHeight() {
        return height;
    }

    /**
     * @return The width (in columns), as passed to the constructor
     */
    public int getWidth() {
        return width;
    }

    /**
     * Sets the given bit to {@code flag}.
     *
     * @param x The horizontal component (i.e. which column)
     * @param y The vertical component (i.e. which row)
     */
    public void set(int x, int y, int flag) {
        // The int is narrowed to a byte, so only its low 8 bits are kept; for example 257 is
        // stored as 1.
        bits[y][x] = (byte) flag;
    }

    /**
     * Sets the given bit to {@code flag}.
     *
     * @param x    The horizontal component (i.e. which column)
     * @param y    The vertical component (i.e. which row)
     * @param flag If true, sets the bit at (x,y)
     */
    public void setFlag(int x, int y, boolean flag) {
        bits[y][x] = (byte) (flag ? 1 : 0);
    }

    /**
     * Sets all bits to the given value.
     */
    public void fill(byte b) {
        for (byte[] arr : this.bits) {
            Arrays.fill(arr, b);
        }
    }

    /**
     * @return string representation using " 1" for 1, " 0" for 0 and two spaces for any other value.
     */
    @Override
    public String toString() {
        // Each cell prints as two characters, so the capacity is 2 * width * height; the extra 2
        // does not cover the newline after each row, and the builder grows when needed.
        StringBuilder result = new StringBuilder(2 * width * height + 2);

        for (int y = 0; y < height; y++) {
            byte[] arr = bits[y];
            for (int x = 0; x < width; x++) {
                switch (arr[x]) {
                    case 0:
                        result.append(" 0");
                        break;
                    case 1:
                        result.append(" 1");
                        break;
                    // Any value other than 0 or 1 prints as blank space, which keeps the columns
                    // aligned for cells that are neither set nor clear.
                    default:
                        result.append("  ");
                        break;
                }
            }
            result.append('\n');
        }
        return result.toString();
    }
}
