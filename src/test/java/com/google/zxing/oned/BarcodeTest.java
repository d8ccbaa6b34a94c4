/*
 * Checks zxing's UPC-A and UPC-E writers against fixed module strings. modules() flattens row 0 of
 * each encoded matrix into '1'/'0' text, so a whole barcode compares as one string. NO_MARGIN
 * drops the quiet zone, so the strings begin at the start guard. The tests cover a computed or
 * kept check digit, all ten UPC-E parity patterns, default and explicit margins with scaling, and
 * inputs that must throw IllegalArgumentException.
 */
package com.google.zxing.oned;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;

import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * The UPC-A and UPC-E writers. The expected modules (1 a bar) are the UPC/EAN encodings of
 * the contents, as zxing core's later writers give them.
 */
public class BarcodeTest {

    /**
     * With width 0 and height 1 this hint gives a matrix exactly as wide as the code, one pixel
     * per module.
     */
    private static final Map<EncodeHintType, Object> NO_MARGIN =
            Collections.singletonMap(EncodeHintType.MARGIN, 0);

    /** Row 0 of the matrix, 1 for a bar. */
    private static String modules(BitMatrix matrix) {
        StringBuilder row = new StringBuilder();
        // A one-dimensional code repeats the same pattern down its height, so row 0 holds all of
        // it.
        for (int x = 0; x < matrix.getWidth(); x++) {
            row.append(matrix.get(x, 0) ? '1' : '0');
        }
        return row.toString();
    }

    private static String upcA(String contents) throws Exception {
        // Width 0 asks for the smallest width the writer allows, so each module becomes one pixel.
        return modules(new UPCAWriter().encode(contents, BarcodeFormat.UPC_A, 0, 1, NO_MARGIN));
    }

    private static String upcE(String contents) throws Exception {
        return modules(new UPCEWriter().encode(contents, BarcodeFormat.UPC_E, 0, 1, NO_MARGIN));
    }

    @Test
    public void upcAAndUpcE() throws Exception {
        // 95 modules: start guard 3, six digits of 7, middle guard 5, six digits of 7, end guard
        // 3. The writer appends the twelfth (check) digit itself.
        assertEquals("10100011010011001001001101111010100011011000101010101000010001001001000111010011100101001110101",
                upcA("01234567890"));
        // UPC-E is 51 modules: start guard 3, six digits of 7, end guard 6.
        assertEquals("101011001100100110111101001110101110010101111010101", upcE("01234565"));
    }

    @Test
    public void checkDigitsParitiesAndMargins() throws Exception {
        // check digits 2 and 4 added, and a given 12th digit kept
        String upcA036 = "10100011010111101010111100011010001101000110101010110110011101001100110101110010011101101100101";
        // The 11-digit input and the same digits with their check digit 2 must give identical
        // modules.
        assertEquals(upcA036, upcA("03600029145"));
        assertEquals(upcA036, upcA("036000291452"));
        assertEquals("10100011010100011001001100110010001101000110101010111001011100101001110110110010100001011100101",
                upcA("04210000526"));
        // every UPC-E parity pattern (the check digit 0-9 picks it)
        String[][] parities = {
                {"01234620", "101011001100110110100001010001101011110010011010101"},
                {"01234531", "101011001100110110111101001110101100010111101010101"},
                {"01234572", "101011001100110110111101010001101110010111011010101"},
                {"01234523", "101011001100110110111101010001101100010011011010101"},
                {"01234514", "101011001100100110100001001110101100010011001010101"},
                {"01234505", "101011001100100110111101001110101110010001101010101"},
                {"01234596", "101011001100100110111101010001101110010010111010101"},
                {"01234657", "101011001100100110100001010001100001010110001010101"},
                {"01234558", "101011001100100110100001010001101100010111001010101"},
                {"01234589", "101011001100100110111101001110101100010001001010101"}};
        for (String[] parity : parities) {
            // parity[0] is the failure message, so a failing case names its contents.
            assertEquals(parity[0], parity[1], upcE(parity[0]));
        }
        // a quiet zone of 3 modules by default (the start guard's width), or MARGIN; the bars scale
        // and stay centred
        BitMatrix plain = new UPCAWriter().encode("03600029145", BarcodeFormat.UPC_A, 0, 1);
        // The matrix is 98 wide, 3 modules more than the code. The left padding is (98 - 95) / 2 =
        // 1, so one zero comes before the bars and two come after.
        assertEquals("0" + upcA036 + "00", modules(plain));
        BitMatrix wide = new UPCAWriter().encode("03600029145", BarcodeFormat.UPC_A, 310, 5, NO_MARGIN);
        // Both sizes are kept as asked because each exceeds the code's own 95 modules and 1 row.
        assertEquals(310, wide.getWidth());
        assertEquals(5, wide.getHeight());
        // 3 pixels a module, (310 - 285) / 2 = 12 pixels before the first
        assertEquals("000000000000111000111", modules(wide).substring(0, 21));
        BitMatrix upcEWithMargin = new UPCEWriter().encode("04252614", BarcodeFormat.UPC_E, 0, 1,
                Collections.singletonMap(EncodeHintType.MARGIN, "2"));
        // MARGIN given as the string "2" still takes effect: 51 + 2 = 53 wide, with (53 - 51) / 2
        // = 1 zero before the 101 start guard.
        assertEquals(53, upcEWithMargin.getWidth());
        assertEquals("0101", modules(upcEWithMargin).substring(0, 4));
    }

    /**
     * The helper passes only if encode throws IllegalArgumentException. fail() throws an
     * AssertionError that this catch does not take, so an encode that succeeds fails the test.
     */
    private static void rejected(Writer writer, String contents, BarcodeFormat format) throws Exception {
        try {
            writer.encode(contents, format, 100, 10, null);
            fail(contents + " as " + format);
        } catch (IllegalArgumentException expected) {
            // wrong format, length or contents
        }
    }

    @Test
    public void wrongFormatOrLengthThrows() throws Exception {
        // These inputs are, in turn: the wrong format, 10 and 13 digits, a wrong check digit, and
        // a letter among the digits.
        rejected(new UPCAWriter(), "01234567890", BarcodeFormat.UPC_E);
        rejected(new UPCAWriter(), "0123456789", BarcodeFormat.UPC_A);
        rejected(new UPCAWriter(), "0123456789012", BarcodeFormat.UPC_A);
        rejected(new UPCAWriter(), "012345678901", BarcodeFormat.UPC_A); // its check digit is 5
        rejected(new UPCAWriter(), "0123456789x", BarcodeFormat.UPC_A);
        // The UPC-E cases are the wrong format, 7 and 9 digits, a letter, and empty contents.
        rejected(new UPCEWriter(), "01234565", BarcodeFormat.UPC_A);
        rejected(new UPCEWriter(), "0123456", BarcodeFormat.UPC_E);
        rejected(new UPCEWriter(), "012345650", BarcodeFormat.UPC_E);
        rejected(new UPCEWriter(), "0123x565", BarcodeFormat.UPC_E);
        rejected(new UPCEWriter(), "", BarcodeFormat.UPC_E);
    }
}
