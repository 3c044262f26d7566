/*
 * Builds a grid of GridPoints, with twice as many columns as rows, by resampling two flat arrays,
 * and reads interpolated values back from it. The constructor maps each cell to source coordinates
 * with fromColumn and fromRow and fills it through interpolatePoint. While any cell comes back
 * null it retries with the next column offset, until the last offset, which accepts nulls.
 * toColumn and toRow map the other way for sampleAt, and all four mappings share the offset the
 * constructor settles on. fillGaps then pulls outlying x values toward each column's most common
 * one.
 */
package unnamed;

import geometry.GridPoint;

import static java.lang.Math.abs;

public class SurfaceGrid {
    /**
     * Indexed [column][row]; cells can stay null only after the accepting last pass.
     */
    private GridPoint[][] grid;
    private int rows, cols;
    private int period, height, padding, threshold, radius, offset;
    public GridPoint[][] getGrid() {
        return grid;
    }

    /**
     * Arguments bind by position: threshold arrives in interpolatePoint as stripSize, radius as
     * period, period as height and height as pixOff. Once offset reaches cols - 1 nulls are
     * accepted, so at most cols passes run (8 when rows is 4). Each finished pass writes every
     * cell, overwriting partial writes from a failed pass.
     */
    public SurfaceGrid(int rows, int period, int height, int padding, int threshold, int radius, int[] bwValues, int[] rangeValues, int gapMax, double pixOffset) {
        grid = null;
        offset = 0;
        this.rows = rows;
        cols = 2 * this.rows;
        grid = new GridPoint[cols][this.rows];
        this.period = period;
        this.height = height;
        this.padding = padding;
        this.threshold = threshold;
        this.radius = radius;
        offset = 0;
        boolean gaps;
        do {
            gaps = false;
            // the last possible offset accepts missing points
            boolean finalCol = (offset + 1) % cols == 0;
            fill:
            for (int i = 0; i < cols; i++) {
                int row = (int) fromColumn(i);
                for (int j = 0; j < this.rows; j++) {
                    int col = (int) fromRow(j);
                    GridPoint interpolated = interpolatePoint(col, row, this.threshold, this.radius, this.period, this.height, this.padding, bwValues, rangeValues, gapMax, pixOffset);
                    if (interpolated == null && !finalCol) {
                        gaps = true;
                        break fill;
                    }
                    grid[i][j] = interpolated;
                }
            }
            if (gaps) {
                // retry with the next column offset
                offset++;
            }
        } while (gaps);
    }

    /**
     * Both arrays are row-major with height as the row stride, and a range value of -1 marks a
     * missing sample. The sample at rowIndex itself is not used; only the nearest valid row below,
     * searched while rowIndex + nBelow < padding, and above, searched down to row 100, count.
     */
    public static GridPoint interpolatePoint(int rowIndex, int colIndex, int stripSize, int period, int height, int pixOff, int padding, int[] bwData, int[] rangeData, int gapMax, double offset) {
        int nBelow = 0;
        int nAbove = 0;
        boolean found1 = false;
        boolean found2 = false;
        int heightPadded = padding;
        int interpColLimit = 100;
        if (rowIndex < heightPadded - 1) {
            for (nBelow = 1; nBelow < heightPadded - rowIndex; nBelow++) {
                if (rangeData[(rowIndex + nBelow) * height + colIndex] != -1) {
                    found1 = true;
                    break;
                }
            }
        }
        if (rowIndex > interpColLimit) {
            for (nAbove = 1; nAbove <= rowIndex - interpColLimit; nAbove++) {
                if (rangeData[(rowIndex - nAbove) * height + colIndex] != -1) {
                    found2 = true;
                    break;
                }
            }
        }
        if (!found1 && !found2) { // no valid neighbour found
            int tmb = rangeData[rowIndex * height + colIndex];
            return null;
        }
        int tm = -1;
        int ib = -1;
        // Each side is weighted by the other side's distance, so the nearer sample counts more;
        // the third value is 1 only when both distances are within gapMax.
        if (found1 && found2) {
            float tmA = rangeData[(rowIndex + nBelow) * height + colIndex];
            float tmB = rangeData[(rowIndex - nAbove) * height + colIndex];
            float ibA = bwData[(rowIndex + nBelow) * height + colIndex];
            float ibB = bwData[(rowIndex - nAbove) * height + colIndex];
            float ibAv = (ibB * nBelow + ibA * nAbove) / (nAbove + nBelow);
            // Range values wrap at stripSize: with stripSize 100, tmA 95, tmB 5 and both distances
            // 1, tmB becomes 105, the average is 100, and the wrap below turns it into 0.
            if (abs(tmA - tmB) > .5 * stripSize) {
                if (tmB < tmA) {
                    tmB += stripSize;
                } else {
                    tmA += stripSize;
                }
            }
            float tmAv = (tmA * nAbove + tmB * nBelow) / (nAbove + nBelow);
            tm = Math.round(tmAv);
            ib = Math.round(ibAv);
            // tm is wrapped back into [0, stripSize), while ib is clamped to [0, period - 1].
            if (tm < 0) {
                tm += stripSize;
            } if (tm >= stripSize) {
                tm -= stripSize;
            }
            if (ib < 0) {
                ib = 0;
            } if (ib >= period) {
                ib = period - 1;
            }
            return new GridPoint(tm, ib, nAbove <= gapMax && nBelow <= gapMax ? 1 : 0);
        } if (found1) {
            tm = rangeData[(rowIndex + nBelow) * height + colIndex];
            ib = Math.round((float) bwData[(rowIndex + nBelow) * height + colIndex] * rowIndex / (rowIndex + nBelow));
        } else {
            tm = rangeData[(rowIndex - nAbove) * height + colIndex];
            // With only an upper neighbour, its bw value is blended with period using weights
            // (padding - rowIndex) and nAbove over their sum; this branch avoids dividing by a
            // zero sum.
            if (nAbove + heightPadded - rowIndex == 0) {
                ib = Math.round((float) period * rowIndex / heightPadded);
            } else {
                ib = Math.round((float) (heightPadded - rowIndex) / (nAbove + heightPadded - rowIndex) * bwData[(rowIndex - nAbove) * height + colIndex] + (float) nAbove / (nAbove + heightPadded - rowIndex) * period);
            }
        }
        return new GridPoint(tm, ib, 0);
    }

    /**
     * Shifts by offset and scales to a fractional column in [0, cols); adding period once handles
     * values down to -period, since Java's % keeps the dividend's sign. With period 360, cols 8
     * and offset 0, 90 gives 2, and fromColumn(2) gives 90 back.
     */
    public float toColumn(float t) {
        float out = t + offset;
        if (out < 0) {
            out += period;
        }
        return (out % period) * cols / period;
    }

    public float toRow(float r) {
        return r * rows / height;
    }

    public float fromColumn(float x) {
        float out = (x * period / cols) - offset;
        if (out < 0) {
            out += period;
        }
        return out % period;
    }

    public float fromRow(float x) {
        return x * height / rows;
    }

    /**
     * Wraps the column index but not the row, so it returns null at the last grid row or when any
     * of the four corners is null.
     */
    public GridPoint sampleAt(int tOff, int column) {
        float t = toColumn((float) column);
        float x = toRow((float) tOff);
        int p00X = (int) t;
        int p00Y = (int) x;
        if (p00Y + 1 >= rows) {
            return null;
        }
        GridPoint p00 = grid[p00X][p00Y];
        GridPoint p10 = grid[(p00X + 1) % cols][p00Y];
        GridPoint p01 = grid[p00X][p00Y + 1];
        GridPoint p11 = grid[(p00X + 1) % cols][p00Y + 1];
        if (p00 == null || p01 == null || p10 == null || p11 == null) {
            return null;
        }
        // dTA is the fraction down the cell, dTB across it. y is bilinear: with dTA 0.5, dTB 0.25
        // and y values 10, 20, 30, 40 at p00, p01, p10, p11, bGap is 15, bStrip 35 and the result
        // 20.
        float dTA = x - p00Y;
        float dTB = t - p00X;
        float bStrip = p10.y + dTA * (p11.y - p10.y);
        float bGap = p00.y + dTA * (p01.y - p00.y);
        float invTopBend = 0, invBottomBend = 0;
        float bTop = p00.x;
        float bBottom = p01.x;
        float bTopFix = p10.x;
        float bBottomFix = p11.x;
        // If both corner pairs rise in x across the column step, both left corners are raised by
        // threshold; if one pair rises, comparing the two columns' x spreads decides whether its
        // left corner is raised or its right one lowered.
        if (p00.x < p10.x) {
            invTopBend = 1;
        }
        if (p01.x < p11.x) {
            invBottomBend = 1;
        }
        float dTopBend = abs(bTop - bBottom);
        float dBottomBend = abs(bTopFix - bBottomFix);
        if (invTopBend != 0 && invBottomBend != 0) {
            bTop += threshold;
            bBottom += threshold;
        } else if (invTopBend != 0) {
            if (dBottomBend < dTopBend) {
                bTop += threshold;
            } else {
                bTopFix -= threshold;
            }
        } else if (invBottomBend != 0) {
            if (dBottomBend < dTopBend) {
                bBottom += threshold;
            } else {
                bBottomFix -= threshold;
            }
        }
        float dTop = bTop - bBottom;
        float dBottom = bTopFix - bBottomFix;
        float dA = bTop - bTopFix;
        float dB = bBottom - bBottomFix;
        // If a column's two x values still differ by more than 20, the one in the row with the
        // larger across-step difference is overwritten by the other; the right column is checked
        // only when the left passes.
        float maxdiff = 20;
        if (abs(dTop) > maxdiff) {
            if (abs(dA) > abs(dB)) {
                bTop = bBottom;
            } else {
                bBottom = bTop;
            }
        } else if (abs(dBottom) > maxdiff) {
            if (abs(dA) > abs(dB)) {
                bTopFix = bBottomFix;
            } else {
                bBottomFix = bTopFix;
            }
        }
        float bx = bBottom + dTB * (bBottomFix - bBottom);
        float bxr = bTop + dTB * (bTopFix - bTop);
        float bbL = dTA * bx + (1 - dTA) * bxr;
        float bbX = dTB * bStrip + (1 - dTB) * bGap;
        return new GridPoint((int) bbL, (int) bbX, 0);
    }

    /**
     * Each x must lie in [0, period), since it indexes the histogram; each column's mode is the
     * smallest of its most frequent x values, and -1 only for a column without points.
     */
    public void fillGaps(int period) {
        int[] bColumns = new int[cols];
        int[] maxWidths = new int[cols];
        for (int t = 0; t < cols; t++) {
            int[] widths = new int[period];
            for (int i = 0; i < widths.length; i++) {
                widths[i] = 0;
            }
            for (int i = 0; i < rows; i++) {
                GridPoint p = grid[t][i];
                if (p != null) {
                    ++widths[p.x];
                }
            }
            bColumns[t] = -1;
            maxWidths[t] = 0;
            for (int i = 0; i < widths.length; i++) {
                if (widths[i] != 0 && widths[i] > maxWidths[t]) {
                    bColumns[t] = i;
                    maxWidths[t] = widths[i];
                }
            }
        }
        boolean[][] passed = new boolean[cols][rows];
        for (int i = 0; i < cols; i++) {
            for (int j = 0; j < rows; j++) {
                passed[i][j] = false;
            }
        } // remove distinct gaps > threshold
        // passed is fixed first and passing points are never rewritten, so column order does not
        // affect the repair.
        for (int t = 0; t < cols; t++) {
            for (int n = 0; n < rows; n++) {
                GridPoint p = grid[t][n];
                if (p != null && abs(p.x - bColumns[t]) <= 50) {
                    passed[t][n] = true;
                }
            }
        }
        for (int t = 0; t < cols; t++) {
            for (int n = 0; n < rows; n++) {
                GridPoint p = grid[t][n];
                if (p != null && abs(p.x - bColumns[t]) > 50) {
                    // An outlier between two passing neighbours takes their combined x, with
                    // period added to xA when xA < xB: period 100, xA 10, xB 90 gives (110 + 90) /
                    // 2 mod 100 = 0. Otherwise it takes the column mode, at least 0 here because
                    // the column holds this point. Points change in place, visible through
                    // getGrid.
                    if (passed[(t - 1 + cols) % cols][n] && passed[(t + 1) % cols][n]) {
                        GridPoint pA = grid[(t - 1 + cols) % cols][n];
                        GridPoint pB = grid[(t + 1) % cols][n];
                        int xA = pA.x;
                        int xB = pB.x;
                        if (xA < xB) {
                            xA += period;
                        }
                        p.x = ((int) (.5 * (xA + xB))) % period;
                    } else {
                        p.x = bColumns[t];
                    }
                }
            }
        }
    }
}
