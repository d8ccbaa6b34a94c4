// Stand-in for the barcode bit matrix the writers return.
package com.google.b.b;

import java.util.BitSet;

/** A width x height grid of bits, all clear at first; bit (x, y) set means a bar there. */
public final class b {

    private final int width;
    private final int height;
    private final BitSet bits;

    public b(int width, int height) {
        if (width < 1 || height < 1) {
            throw new IllegalArgumentException("Both dimensions must be greater than 0");
        }
        this.width = width;
        this.height = height;
        this.bits = new BitSet(width * height);
    }

    /** Sets every bit of the region; it must lie inside the matrix. */
    public void a(int left, int top, int regionWidth, int regionHeight) {
        if (left < 0 || top < 0 || regionWidth < 1 || regionHeight < 1
                || left + regionWidth > width || top + regionHeight > height) {
            throw new IllegalArgumentException("The region must fit inside the matrix");
        }
        for (int y = top; y < top + regionHeight; y++) {
            bits.set(y * width + left, y * width + left + regionWidth);
        }
    }

    /** Whether bit (x, y) is set. */
    public boolean a(int x, int y) {
        return bits.get(y * width + x);
    }

    /** The width. */
    public int c() {
        return width;
    }

    /** The height. */
    public int d() {
        return height;
    }
}
