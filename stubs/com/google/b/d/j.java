// Stand-in for the EAN-13 writer p hands UPC-A to; the encoding is zxing core's EAN13Writer.
package com.google.b.d;

import com.google.b.c_2;
import com.google.zxing.oned.EAN13Writer;

import java.util.Map;

/** Writes EAN-13 (12 digits, or 13 with a right check digit). */
public final class j extends r {

    @Override
    public com.google.b.b.b a(String contents, com.google.b.a_2 format, int width, int height,
                              Map<c_2, ?> hints) throws com.google.b.h {
        if (format != com.google.b.a_2.EAN_13) {
            throw new IllegalArgumentException("Can only encode EAN_13, but got " + format);
        }
        return super.a(contents, format, width, height, hints);
    }

    /** The 95 modules; bad contents throw IllegalArgumentException. */
    @Override
    public boolean[] a(String contents) {
        return new EAN13Writer().encode(contents);
    }
}
