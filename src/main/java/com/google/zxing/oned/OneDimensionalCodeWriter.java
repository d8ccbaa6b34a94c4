/*
 * Base for one-dimensional barcode writers: a subclass turns the text into a row of modules in
 * encode(String), where true means a dark bar. This class checks the request, sets the quiet-zone
 * width and scales that row into a BitMatrix whose rows are all identical. appendPattern helps
 * subclasses fill their module array run by run.
 */
package com.google.zxing.oned;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Map;

public abstract class OneDimensionalCodeWriter implements Writer {

    @Override
    public final BitMatrix encode(String contents, BarcodeFormat format, int width, int height)
            throws WriterException {
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
                              Map<EncodeHintType, ?> hints) throws WriterException {

        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }

        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Negative size is not allowed. Input: "
                    + width + "x" + height);
        }

        // The quiet zone defaults to getDefaultMargin() modules. A MARGIN hint overrides it and is
        // parsed from its string form, so a non-numeric hint throws NumberFormatException.
        int sidesMargin = getDefaultMargin();
        if (hints != null && hints.containsKey(EncodeHintType.MARGIN)) {
            sidesMargin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
        }

        boolean[] code = encode(contents);
        return renderResult(code, width, height, sidesMargin);
    }

    /**
     * Each module becomes multiple pixels wide and the bars are centred. With 95 modules, margin
     * 10 and width 200: fullWidth is 105, multiple is 1 and leftPadding is (200 - 95) / 2 = 52.
     * With width 0 the output is 105 wide and leftPadding is 5, so sidesMargin is the whole quiet
     * zone, split over both sides.
     */
    private static BitMatrix renderResult(boolean[] code, int width, int height, int sidesMargin) {
        int inputWidth = code.length;
        // Add quiet zone on both sides.
        int fullWidth = inputWidth + sidesMargin;
        int outputWidth = Math.max(width, fullWidth);
        int outputHeight = Math.max(1, height);

        int multiple = outputWidth / fullWidth;
        int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;

        BitMatrix output = new BitMatrix(outputWidth, outputHeight);
        for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
            if (code[inputX]) {
                output.setRegion(outputX, 0, multiple, outputHeight);
            }
        }
        return output;
    }

    /**
     * Writes alternating runs at pos, starting in startColor, and returns how many modules it
     * wrote so the caller can advance pos. For example, pattern {2, 1} starting from true sets
     * true, true, false and returns 3.
     */
    protected static int appendPattern(boolean[] target, int pos, int[] pattern, boolean startColor) {
        boolean color = startColor;
        int numAdded = 0;
        for (int len : pattern) {
            for (int j = 0; j < len; j++) {
                target[pos++] = color;
            }
            numAdded += len;
            color = !color; // next bar is a different color
        }
        return numAdded;
    }

    public int getDefaultMargin() {
        return 10;
    }

    public abstract boolean[] encode(String contents);
}
