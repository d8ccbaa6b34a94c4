package com.google.b.d;

import com.google.b.c_2;

import java.util.Map;

public final class p implements com.google.b.g {

    private final j a = new j();

    @Override
    public com.google.b.b.b a(String contents, com.google.b.a_2 format, int width, int height, Map<c_2, ?> hints) throws com.google.b.h {
        if (format != com.google.b.a_2.UPC_A) {
            throw new IllegalArgumentException("Can only encode UPC-A, but got " + format);
        }
        return a.a(a(contents), com.google.b.a_2.EAN_13, width, height, hints);
    }

    // Appends the check digit to 11-digit contents and prefixes a 0 to get EAN-13 contents.
    private static String a(String contents) {
        int length = contents.length();
        switch (length) {
            // Digits at even indexes weigh 3 and the others weigh 1. For example, a sum of 57
            // appends (1000-57)%10 = 3.
            case 11:
                int sum = 0;
                for (int i = 0; i < 11; i++) {
                    int digit = contents.charAt(i) - '0';
                    sum += (i % 2 == 0 ? 3 : 1) * digit;
                }
                contents += (1000 - sum) % 10;
            // There is no break above, so 11-digit input falls through to here once the check
            // digit is appended.
            case 12:
                break;

            default:
                throw new IllegalArgumentException(
                        "Requested contents should be 11 or 12 digits long, but got " + contents.length());
        }

        // A leading 0 turns the 12 UPC-A digits into EAN-13 contents for j.
        return '0' + contents;
    }

}
