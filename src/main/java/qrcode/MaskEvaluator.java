/*
 * Scores a matrix of 0/1 cells with separate penalty counters and decides, for each of eight
 * numbered patterns, whether the cell at (i, j) is masked. calculatePenalty sums only the row and
 * column run counts; the block, finder and balance counters are separate entry points that read
 * the raw array from getBits. The light-range helpers clip their ranges to the array, so cells
 * beyond an edge count as light.
 */
package qrcode;

/**
 * Penalty rules and mask patterns used to choose a QR code mask.
 */

final class MaskEvaluator {
    static int calculatePenalty(BitMatrix matrix) {
        return countRunPenalty(matrix, true) + countRunPenalty(matrix, false);
    }

    /**
     * Scans rows when iterateHorizontally is true and columns otherwise, swapping the bounds so
     * bits[in][out] stays in range for non-square matrices. A run of five or more equal cells
     * scores 3 plus one for each cell past five, so a run of 7 adds 3 + 2 = 5.
     */
    private static int countRunPenalty(BitMatrix matrix, boolean iterateHorizontally) {
        int iteratedHeight = iterateHorizontally ? matrix.getHeight() : matrix.getWidth();
        int iteratedWidth = iterateHorizontally ? matrix.getWidth() : matrix.getHeight();
        byte[][] bits = matrix.getBits();
        int penalty = 0;
        byte consecutivePixelSum;
        int consecutivePixelNumber;
        for (int out = 0; out < iteratedHeight; out++) {
            // Reset for each line so a run never carries over into the next row or column. Because
            // -1 differs from 0 and 1, the first cell always opens a run.
            consecutivePixelSum = (byte) -1;
            consecutivePixelNumber = 0;
            for (int in = 0; in < iteratedWidth; in++) {
                byte datum = iterateHorizontally ? bits[out][in] : bits[in][out];
                if (datum == consecutivePixelSum) {
                    consecutivePixelNumber++;
                } else {
                    if (consecutivePixelNumber >= 5) {
                        penalty += (consecutivePixelNumber - 5) + 3;
                    }
                    consecutivePixelNumber = 1;
                    consecutivePixelSum = datum;
                }
            }
            // A run that reaches the end of the line is never closed inside the loop, so it is
            // scored here.
            if (consecutivePixelNumber >= 5) {
                penalty += (consecutivePixelNumber - 5) + 3;
            }
        }
        return penalty;
    }

    static int countBlockPenalty(BitMatrix matrix) {
        byte[][] bits = matrix.getBits();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int penalty = 0;
        // Each cell is the top-left corner of a 2x2 square, so the loops stop one short of each
        // edge. Overlapping squares each count, so a uniform 3x3 area gives 4 squares times 3 =
        // 12.
        for (int y = 0; y < height - 1; y++) {
            byte[] bitsY = bits[y];
            for (int x = 0; x < width - 1; x++) {

                byte sum = bitsY[x];
                if (sum == bitsY[x + 1] && sum == bits[y + 1][x] && sum == bits[y + 1][x + 1]) {
                    penalty++;
                }
            }
        }
        return 3 * penalty;
    }

    static int countFinderPenalty(BitMatrix matrix) {
        byte[][] bits = matrix.getBits();
        int width = matrix.getWidth();
        int height = matrix.getHeight();

        int penalty = 0;

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                byte[] bitsY = bits[y];
                // Matches 1,0,1,1,1,0,1 starting at x, with four light cells before or after it.
                // At x = 0 the left range clips to nothing and counts as light, so a match
                // touching the edge always scores.
                if (
                        x + 6 < width &&
                                bitsY[x] == 1 &&
                                bitsY[x + 1] == 0 &&
                                bitsY[x + 2] == 1 &&
                                bitsY[x + 3] == 1 &&
                                bitsY[x + 4] == 1 &&
                                bitsY[x + 5] == 0 &&
                                bitsY[x + 6] == 1 &&
                                (
                                        isLightRange(bitsY, x - 4, x) ||
                                                isLightRange(bitsY, x + 7, x + 11))
                        ) {
                    penalty++;
                }
                // Runs the same test down column x. Each hit in either direction adds one, and the
                // total is weighted by 40.
                if (
                        y + 6 < height &&
                                bits[y][x] == 1 &&
                                bits[y + 1][x] == 0 &&
                                bits[y + 2][x] == 1 &&
                                bits[y + 3][x] == 1 &&
                                bits[y + 4][x] == 1 &&
                                bits[y + 5][x] == 0 &&
                                bits[y + 6][x] == 1 &&
                                (
                                        isLightColumnRange(bits, x, y - 4, y) ||
                                                isLightColumnRange(bits, x, y + 7, y + 11))
                        ) {
                    penalty++;
                }
            }
        }

        return penalty * 40;
    }

    static int countBalancePenalty(BitMatrix matrix) {
        byte[][] bits = matrix.getBits();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int resCount = 0;

        for (int y = 0; y < height; y++) {
            byte[] bitsY = bits[y];
            for (int x = 0; x < width; x++) {
                if (bitsY[x] == 1) {
                    resCount++;
                }
            }
        }
        int totalCount = matrix.getHeight() * matrix.getWidth();

        // Integer arithmetic truncates at the division. With 100 cells and 60 dark, |100 - 120| =
        // 20, 200 / 100 = 2, and times 10 gives 20; with 55 dark the result is 10. A matrix with
        // zero cells throws ArithmeticException.
        return Math.abs(totalCount - 2 * resCount) * 10 / totalCount * 10;
    }

    /**
     * Returns true when the given mask pattern applies to the module at (i, j).
     */
    static boolean isMaskBitSet(int maskPattern, int i, int j) {

        int intermediate;
        // Each case yields 0 exactly where the mask applies. For pattern 0 at i = 1, j = 2, 3 & 1
        // = 1, so that cell is not masked. Any pattern outside 0 to 7 throws.
        switch (maskPattern) {
            case 0:
                intermediate = (i + j) & 0x01;
                break;

            case 1:
                intermediate = j & 0x01;
                break;

            case 2:
                intermediate = i % 3;
                break;

            case 3:
                intermediate = (i + j) % 3;
                break;

            case 4:
                intermediate = ((j / 2) + (i / 3)) & 0x01;
                break;

            case 5:
                intermediate = (i * j) & 0x01;
                // For non-negative i and j, this unreduced sum is 0 only when i * j is even and a
                // multiple of 3, for example at i = 2, j = 3.
                intermediate += i * j % 3;
                break;

            case 6:
                intermediate = (i * j) & 0x01;
                intermediate += i * j % 3;
                intermediate &= 0x01;
                break;

            case 7:
                intermediate = ((i + j) & 0x01);
                intermediate += i * j % 3;
                intermediate &= 0x01;
                break;

            default:
                throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
        }
        return intermediate == 0;
    }

    private static boolean isLightRange(byte[] pattern, int begin, int end) {
        int sd = Math.max(begin, 0);
        int fd = Math.min(end, pattern.length);
        for (int i = sd; i < fd; i++) {
            if (pattern[i] == 1) {
                return false;
            }
        }
        return true;
    }

    private static boolean isLightColumnRange(byte[][] pattern, int x, int begin, int end) {
        int sd = Math.max(begin, 0);
        int fd = Math.min(end, pattern.length);
        for (int j = sd; j < fd; j++) {
            if (pattern[j][x] == 1) {
                return false;
            }
        }
        return true;
    }
}
