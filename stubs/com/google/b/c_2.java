// Stand-in for the barcode writer hints: MARGIN, the quiet zone in modules.
package com.google.b;

/** Writer hints. */
public enum c_2 {
    MARGIN
}
