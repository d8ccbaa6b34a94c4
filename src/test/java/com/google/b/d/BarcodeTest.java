package com.google.b.d;

import com.google.b.a_2;
import com.google.b.b.b;
import com.google.b.c_2;
import com.google.b.g;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.UPCAWriter;
import com.google.zxing.oned.UPCEWriter;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** Job 17: the UPC-A and UPC-E writers, bar for bar against zxing core's writers. */
public class BarcodeTest {

    /** Our matrix equals zxing's for the same contents, size and MARGIN hint (null: none). */
    private static void same(String contents, int w, int h, Integer margin) throws Exception {
        boolean upcA = contents.length() != 8;
        b ours = (upcA ? new p() : new t()).a(contents, upcA ? a_2.UPC_A : a_2.UPC_E, w, h,
                margin == null ? null : Collections.singletonMap(c_2.MARGIN, margin));
        BitMatrix zxing = (upcA ? new UPCAWriter() : new UPCEWriter()).encode(contents,
                upcA ? BarcodeFormat.UPC_A : BarcodeFormat.UPC_E, w, h,
                margin == null ? null : Collections.singletonMap(EncodeHintType.MARGIN, margin));
        assertEquals(contents, zxing.getWidth(), ours.c());
        assertEquals(contents, zxing.getHeight(), ours.d());
        for (int y = 0; y < ours.d(); y++) {
            for (int x = 0; x < ours.c(); x++) {
                assertEquals(contents + " at " + x + "," + y, zxing.get(x, y), ours.a(x, y));
            }
        }
    }

    @Test
    public void upcAAndUpcE() throws Exception {
        same("01234567890", 200, 20, null);
        same("01234565", 120, 20, null);
    }

    @Test
    public void checkDigitsParitiesAndMargins() throws Exception {
        // check digits 2 and 7 added (036000291452, 042100005264), a given 12th digit
        same("03600029145", 0, 0, null);
        same("04210000526", 310, 5, 0);
        same("036000291452", 95, 1, 3);
        // every UPC-E parity pattern (the check digit 0-9 picks it)
        for (String upcE : new String[]{"01234620", "01234531", "01234572", "01234523", "01234514",
                "01234505", "01234596", "01234657", "01234558", "01234589"}) {
            same(upcE, 0, 1, null);
        }
        same("04252614", 150, 4, 2);
    }

    private static void rejected(g writer, String contents, a_2 format) throws Exception {
        try {
            writer.a(contents, format, 100, 10, null);
            fail(contents + " as " + format);
        } catch (IllegalArgumentException expected) {
            // wrong format, length or contents
        }
    }

    @Test
    public void wrongFormatOrLengthThrows() throws Exception {
        rejected(new p(), "01234567890", a_2.UPC_E);
        rejected(new p(), "0123456789", a_2.UPC_A);
        rejected(new p(), "0123456789012", a_2.UPC_A);
        rejected(new p(), "012345678901", a_2.UPC_A); // its check digit is 5
        rejected(new p(), "0123456789x", a_2.UPC_A);
        rejected(new t(), "01234565", a_2.UPC_A);
        rejected(new t(), "0123456", a_2.UPC_E);
        rejected(new t(), "012345650", a_2.UPC_E);
        rejected(new t(), "0123x565", a_2.UPC_E);
        rejected(new t(), "", a_2.UPC_E);
    }
}
