// Stand-in for the UPC/EAN writer base between o and the UPC/EAN writers: quiet zone of 9 modules.
package com.google.b.d;

/** Base of the UPC and EAN writers. */
public abstract class r extends o {

    /** The UPC/EAN quiet zone. */
    @Override
    public int a() {
        return 9;
    }
}
