// Stand-in for the barcode formats the writers of com.google.b.d take.
package com.google.b;

/** Barcode formats. */
public enum a_2 {
    UPC_A, UPC_E, EAN_13
}
