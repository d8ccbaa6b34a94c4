// Stand-in for the UPC-E parity table of number system 0 (as the UPC/EAN standard sets).
package com.google.b.d;

/** UPC-E parities. */
public final class s {

    /**
     * Indexed by check digit: six bits for digits 1 to 6, first digit in bit 5; a set bit means
     * even parity (G). E.g. check digit 0 gives EEEOOO.
     */
    static final int[] a = {0x38, 0x34, 0x32, 0x31, 0x2C, 0x26, 0x23, 0x2A, 0x29, 0x25};

    private s() {
    }
}
