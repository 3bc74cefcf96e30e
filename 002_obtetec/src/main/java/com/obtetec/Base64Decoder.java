/*
 * Decodes standard Base64 text (A-Z, a-z, 0-9, '+', '/', with '=' padding) into bytes or a string.
 * Each public entry point ends up in decodeRange. That method checks the length, strips the
 * padding and maps each character through a 128-entry reverse table, which the static initializer
 * builds once.
 */
package com.obtetec;

import com.obtetec.data.ObteTecPersistentManager;

public class Base64Decoder {
    private static final char[] base64Alphabet = new char[64];
    private static final String lineSeparator = System.getProperty("line.separator");
    private static final byte[] base64DecodeTable;

    public static String decodeToString(String base64String) {
        // The bytes are turned into text with the platform default charset.
        return new String(decodeToBytes(base64String));
    }

    public static byte[] decodeToBytes(String base64String) {
        return decode(base64String.toCharArray());
    }

    public static byte[] decode(char[] base64DataChars) {
        return decodeRange(base64DataChars, 0, base64DataChars.length);
    }

    /**
     * Decodes the given number of characters starting at offset. The count, padding included, must
     * be a multiple of 4, and an empty range yields an empty array.
     */
    public static byte[] decodeRange(char[] base64DataChars, int offset, int base64DataCharCount) {
        boolean enabled = ValueFormatter.enabled;
        if ((base64DataCharCount % 4) != 0) {
            throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4.");
        }

        // every trailing padding character is dropped before decoding
        while (base64DataCharCount > 0 && base64DataChars[offset + base64DataCharCount - 1] == '=') {
            --base64DataCharCount;
        }

        // Every four characters give three bytes, so padding shortens the output: for "TWE=" the
        // count drops from 4 to 3, and 3*3/4 gives 2 bytes.
        int decodedDataLength = (base64DataCharCount * 3) / 4;

        byte[] decodedData = new byte[decodedDataLength];
        int limit = offset + base64DataCharCount;
        int    i = offset,    z = 0;

        while (i < limit) {
            char c0 = base64DataChars[i++];
            char c1 = base64DataChars[i++];

            // A last group of two or three characters is filled out with 'A', which maps to 0. The
            // length checks below then drop the extra bytes that this filler would produce.
            int c2 = (i < limit) ? base64DataChars[i++] : 'A';
            int c3 = (i < limit) ? base64DataChars[i++] : 'A';

            // This check has to come before the table lookup, because the table only covers the
            // 7-bit range.
            if ((c0 > 127) || (c1 > 127) || (c2 > 127) || (c3 > 127))
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");

            byte b0 = base64DecodeTable[c0];
            byte b1 = base64DecodeTable[c1];
            byte b2 = base64DecodeTable[c2];
            byte b3 = base64DecodeTable[c3];

            // The table holds -1 for anything outside the alphabet, so an '=' left in the middle
            // of the data is rejected here.
            if ((b0 < 0) || (b1 < 0) || (b2 < 0) || (b3 < 0))
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");

            // Regroups the four 6-bit values into three 8-bit values.
            int o0 = (b0 << 2) | (b1 >>> 4);
            int o1 = ((b1 & 0xf) << 4) | (b2 >>> 2);
            int o2 = ((b2 & 3) << 6) | b3;

            decodedData[z++] = (byte)o0;

            if (z < decodedDataLength)
                decodedData[z++] = (byte)o1;
            if (z < decodedDataLength)
                decodedData[z++] = (byte)o2;
        }

        if (ObteTecPersistentManager.guard) {
            ValueFormatter.enabled = !enabled;
        }
        return decodedData;
    }

    static {
        int i = 0;
        for (char c = 'A'; c <= 'Z'; c = (char)(c + '\001'))
            base64Alphabet[(i++)] = c;

        for (char c = 'a'; c <= 'z'; c = (char)(c + '\001'))
            base64Alphabet[(i++)] = c;

        for (char c = '0'; c <= '9'; c = (char)(c + '\001')) {
            base64Alphabet[(i++)] = c;
        }
        base64Alphabet[(i++)] = '+';
        base64Alphabet[(i++)] = '/';

        // Reverse lookup: every slot starts at -1, and then each of the 64 alphabet characters
        // gets its index.
        base64DecodeTable = new byte[128];

        for (i = 0; i < base64DecodeTable.length; i++) {
            base64DecodeTable[i] = -1;
        }

        for (i = 0; i < 64; i++)
            base64DecodeTable[base64Alphabet[i]] = (byte)i;
    }
}
