/*
 * Holds a grid of byte cells stored row by row, so each accessor takes x then y but indexes
 * bits[y][x]. MaskEvaluator reads the live array from getBits directly rather than through get, so
 * writes made either way are seen by both.
 */
package qrcode;

import java.util.Arrays;

public final class BitMatrix {
    private final byte[][] bits;
    private final int width;
    private final int height;

    public BitMatrix(int width, int height) {
        this.bits = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    public byte get(int x, int y) {
        return bits[y][x];
    }

    public byte[][] getBits() {
        return bits;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void set(int x, int y, int value) {
        // The int is narrowed to a byte, so only its low eight bits are kept.
        bits[y][x] = (byte) value;
    }

    public void setBoolean(int x, int y, boolean value) {
        bits[y][x] = (byte) (value ? 1 : 0);
    }

    public void fill(byte val) {
        for (byte[] row : bits) {
            Arrays.fill(row, val);
        }
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder(2 * width * height + 2);
        for (int y = 0; y < height; y++) {
            byte[] bitsY = bits[y];
            for (int x = 0; x < width; x++) {
                byte bit = bitsY[x];
                // Cells holding 0 or 1 print as that digit after a space, and any other value
                // prints as two spaces, so the columns stay aligned.
                switch (bit) {
                    case 0:
                        result.append(" 0");
                        break;
                    case 1:
                        result.append(" 1");
                        break;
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
