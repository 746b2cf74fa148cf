/*
 * Converts byte arrays to two-character-per-byte digit strings and back, with each digit mapped by
 * the JniLib1596007582 native library, and concatenates byte arrays.
 */
package com.icbc.mims.thirdparty.filter.util;

import com.bangcle.andJni.JniLib1596007582;

public class OneTwo {
    public static final String FIXED_TWO = "FIXED_TWO_PLACEHOLDER";

    public OneTwo() {
    }

    private static char byte2HexChar(byte b) throws Exception {
        return JniLib1596007582.cC(b, 2240);
    }

    private static byte hexChar2Byte(char c) throws Exception {
        return JniLib1596007582.cB(c, 2241);
    }

    /**
     * j advances by two on each pass, so the input must have even length; an odd length makes
     * charAt(j + 1) throw StringIndexOutOfBoundsException.
     */
    public static byte[] two2one(String twoString) throws Exception {
        byte[] one = new byte[twoString.length() / 2];
        int i = 0;

        for(int j = 0; j < twoString.length(); ++j) {
            // The shift leaves the low four bits zero, so the second digit is added into them.
            one[i] = (byte)(hexChar2Byte(twoString.charAt(j)) << 4);
            one[i] = (byte)(one[i] + hexChar2Byte(twoString.charAt(j + 1)));
            ++i;
            ++j;
        }

        return one;
    }

    public static String one2two(byte[] oneBytes) throws Exception {
        StringBuffer twoBuffer = new StringBuffer(oneBytes.length * 2);

        for(int i = 0; i < oneBytes.length; ++i) {
            // Masking with 15 removes the sign extension that >> gives negative bytes: 0xA5 (-91)
            // yields 10 and 5.
            byte three = (byte)(oneBytes[i] >> 4 & 15);
            byte four = (byte)(oneBytes[i] & 15);
            twoBuffer.append(byte2HexChar(three));
            twoBuffer.append(byte2HexChar(four));
        }

        String twoString = twoBuffer.toString();
        return twoString;
    }

    /**
     * Copies all of a, then all of b; if either is empty, the result is a copy of the other.
     */
    public static byte[] bytesConcat(byte[] a, byte[] b) {
        byte[] result = new byte[a.length + b.length];
        int j = 0;

        int i;
        for(i = 0; i < a.length; ++i) {
            result[j] = a[i];
            ++j;
        }

        for(i = 0; i < b.length; ++i) {
            result[j] = b[i];
            ++j;
        }

        return result;
    }
}
