package com.google.b.d;

import com.google.b.c_2;

import java.util.Map;

public final class t extends r {

    @Override
    public com.google.b.b.b a(String contents, com.google.b.a_2 format, int width, int height,
                              Map<c_2, ?> hints) throws com.google.b.h {
        if (format != com.google.b.a_2.UPC_E) {
            throw new IllegalArgumentException("Can only encode UPC_E, but got " + format);
        }
        return super.a(contents, format, width, height, hints);
    }

    @Override
    public boolean[] a(String contents) {
        int length = contents.length();
        if (length != 8) {
            throw new IllegalArgumentException(
                    "Requested contents should be 8 digits long, but got " + length);
        }
        // The check digit at index 7 selects the parity bits from s.a.
        int checkDigit = Integer.parseInt(contents.substring(7, 8));
        int parities = s.a[checkDigit];
        // The start pattern, six digit patterns and end pattern written below must fit in these 51
        // modules.
        boolean[] result = new boolean[51];
        int pos = b(result, 0, q.b, true);
        // Only digits 1 to 6 are drawn. Digit 0 and the check digit appear only through the
        // parities.
        for (int i = 1; i <= 6; i++) {
            int digit = Integer.parseInt(contents.substring(i, i + 1));
            // i=1 reads bit 5 and i=6 reads bit 0. A set bit selects the q.f entry at digit+10.
            if ((parities >> (6 - i) & 1) == 1) {
                digit += 10;
            }
            pos += b(result, pos, q.f[digit], false);
        }
        b(result, pos, q.d, false);
        return result;
    }
}
