// Stand-in for the barcode writer interface of com.google.b.d.o, p and t.
package com.google.b;

import com.google.b.b.b;

import java.util.Map;

/** Turns contents into a bar matrix of the given format and size. */
public interface g {

    b a(String contents, a_2 format, int width, int height, Map<c_2, ?> hints) throws h;
}
