/*
 * Turns an 8-digit UPC-E string into bar and space modules in a 51-entry array: a start guard,
 * then six digits each drawn in an L or G pattern chosen by the check digit's parity bits, then
 * the end guard. The BitMatrix overload accepts only UPC_E and hands everything else to
 * UPCEANWriter.
 */
package com.google.zxing.oned;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Map;

public final class UPCEWriter extends UPCEANWriter {

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
                              Map<EncodeHintType, ?> hints) throws WriterException {
        if (format != BarcodeFormat.UPC_E) {
            throw new IllegalArgumentException("Can only encode UPC_E, but got " + format);
        }
        return super.encode(contents, format, width, height, hints);
    }

    @Override
    public boolean[] encode(String contents) {
        int length = contents.length();
        // Only the length is checked, so a non-digit fails later in Integer.parseInt; index 0 is
        // never read, indices 1..6 become bars and index 7 only picks parities.
        if (length != 8) {
            throw new IllegalArgumentException(
                    "Requested contents should be 8 digits long, but got " + length);
        }
        // The check digit at index 7 selects the parity bits from UPCEReader.CHECK_DIGIT_ENCODINGS.
        int checkDigit = Integer.parseInt(contents.substring(7, 8));
        int parities = UPCEReader.CHECK_DIGIT_ENCODINGS[checkDigit];
        boolean[] result = new boolean[51];
        // appendPattern returns how many entries it wrote, so pos moves past each pattern in turn.
        int pos = appendPattern(result, 0, UPCEANReader.START_END_PATTERN, true);
        for (int i = 1; i <= 6; i++) {
            int digit = Integer.parseInt(contents.substring(i, i + 1));
            // i=1 reads bit 5 and i=6 reads bit 0. A set bit selects the L_AND_G_PATTERNS entry at
            // digit+10.
            if ((parities >> (6 - i) & 1) == 1) {
                digit += 10;
            }
            pos += appendPattern(result, pos, UPCEANReader.L_AND_G_PATTERNS[digit], false);
        }
        // Nothing follows the end guard, so its width is not added to pos.
        appendPattern(result, pos, UPCEANReader.END_PATTERN, false);
        return result;
    }
}
