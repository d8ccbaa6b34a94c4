// Stand-in for the barcode writer exception thrown by g.a.
package com.google.b;

/** A barcode could not be written. */
public class h extends Exception {

    private static final long serialVersionUID = 1L;

    public h(String message) {
        super(message);
    }
}
