// Stand-in for the UPC/EAN guard and digit patterns (module widths, as the UPC/EAN standard sets).
package com.google.b.d;

/** Module widths of the UPC/EAN guards and digits. */
public final class q {

    /** Start and end guard: bar, space, bar. */
    static final int[] b = {1, 1, 1};

    /** UPC-E end guard: space, bar, space, bar, space, bar. */
    static final int[] d = {1, 1, 1, 1, 1, 1};

    /** Digits 0-9 with odd parity (L), then 0-9 with even parity (G, each an L reversed). */
    static final int[][] f = {
            {3, 2, 1, 1}, {2, 2, 2, 1}, {2, 1, 2, 2}, {1, 4, 1, 1}, {1, 1, 3, 2},
            {1, 2, 3, 1}, {1, 1, 1, 4}, {1, 3, 1, 2}, {1, 2, 1, 3}, {3, 1, 1, 2},
            {1, 1, 2, 3}, {1, 2, 2, 2}, {2, 2, 1, 2}, {1, 1, 4, 1}, {2, 3, 1, 1},
            {1, 3, 2, 1}, {4, 1, 1, 1}, {2, 1, 3, 1}, {3, 1, 2, 1}, {2, 1, 1, 3}
    };

    private q() {
    }
}
