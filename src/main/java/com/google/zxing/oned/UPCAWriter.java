/*
 * Encodes UPC-A by turning it into EAN-13 contents and delegating to an EAN13Writer. Eleven digits
 * get a computed check digit, twelve are taken as they are, and a leading 0 is added.
 */
package com.google.zxing.oned;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Map;

public final class UPCAWriter implements Writer {

    private final EAN13Writer subWriter = new EAN13Writer();

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height)
            throws WriterException {
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        if (format != BarcodeFormat.UPC_A) {
            throw new IllegalArgumentException("Can only encode UPC-A, but got " + format);
        }
        return subWriter.encode(preencode(contents), BarcodeFormat.EAN_13, width, height, hints);
    }

    // Appends the check digit to 11-digit contents and prefixes a 0 to get EAN-13 contents.
    private static String preencode(String contents) {
        int length = contents.length();
        // Case 11 falls through to case 12 after appending the check digit. For 03600029145 the
        // even-index digits sum to 14, times 3 gives 42, and the odd-index digits add 16, for a
        // sum of 58. Then (1000 - 58) % 10 = 2, giving 036000291452.
        switch (length) {
            case 11:
                int sum = 0;
                for (int i = 0; i < 11; i++) {
                    int digit = contents.charAt(i) - '0';
                    sum += (i % 2 == 0 ? 3 : 1) * digit;
                }
                // The 1000 keeps the result non-negative, since eleven weighted digits sum to at
                // most 207.
                contents += (1000 - sum) % 10;
            case 12:
                break;

            default:
                throw new IllegalArgumentException(
                        "Requested contents should be 11 or 12 digits long, but got " + contents.length());
        }

        // A leading 0 turns the 12 UPC-A digits into EAN-13 contents for subWriter.
        return '0' + contents;
    }

}
