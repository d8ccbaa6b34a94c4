package com.google.b.d;

import com.google.b.c_2;

import java.util.Map;

/**
 * Base for one-dimensional writers. Subclasses turn contents into a row of modules, and this class
 * scales that row and centres it in the requested size.
 */
public abstract class o implements com.google.b.g {

    @Override
    public com.google.b.b.b a(String contents, com.google.b.a_2 format, int width, int height,
                              Map<c_2, ?> hints) throws com.google.b.h {

        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }

        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Negative size is not allowed. Input: "
                    + width + "x" + height);
        }

        // The quiet zone defaults to a() modules. A MARGIN hint overrides it and is parsed from
        // its string form, so a non-numeric hint throws NumberFormatException.
        int sidesMargin = a();
        if (hints != null && hints.containsKey(c_2.MARGIN)) {
            sidesMargin = Integer.parseInt(hints.get(c_2.MARGIN).toString());
        }

        boolean[] code = a(contents);
        return a(code, width, height, sidesMargin);
    }

    private static com.google.b.b.b a(boolean[] code, int width, int height, int sidesMargin) {
        int inputWidth = code.length;
        // Add quiet zone on both sides.
        int fullWidth = inputWidth + sidesMargin;
        int outputWidth = Math.max(width, fullWidth);
        int outputHeight = Math.max(1, height);

        // Each module is drawn multiple pixels wide. For example, 95 modules with margin 10 and
        // width 200 give fullWidth 105, multiple 1 and leftPadding (200-95)/2 = 52.
        int multiple = outputWidth / fullWidth;
        int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;

        com.google.b.b.b output = new com.google.b.b.b(outputWidth, outputHeight);
        for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
            if (code[inputX]) {
                output.a(outputX, 0, multiple, outputHeight);
            }
        }
        return output;
    }

    /**
     * Writes alternating runs starting with startColor and returns the number of modules written.
     * target must have room for the whole pattern from pos.
     */
    protected static int b(boolean[] target, int pos, int[] pattern, boolean startColor) {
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

    public int a() {
        return 10;
    }

    public abstract boolean[] a(String contents);
}
