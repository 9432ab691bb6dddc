/*
 * Converts between raw bytes and standard Base64 text (with '=' padding) using two lookup tables
 * filled once in the static initializer. encode turns each full 3-byte group into 4 characters,
 * then handles a 1- or 2-byte tail with padding. decode strips whitespace in place and requires a
 * length that is a multiple of 4. It decodes every quadruple but the last in a loop, then treats
 * the last one on its own because only it may carry padding. Any malformed input makes decode
 * return null instead of throwing.
 */
package com.calvalio.base.utils;

import java.util.Arrays;

/**
 * Base64 encoder and decoder using the standard alphabet.
 */
public final class Base642 {
    /**
     * Maps an ASCII code (0..127) to its 6-bit value, or -1 for characters outside the alphabet;
     * callers must keep the index below 128, which isBase64Char does.
     */
    public static final byte[] BASE64_DECODE_TABLE = new byte[128];
    /**
     * Maps a 6-bit value (0..63) to its character; the inverse of BASE64_DECODE_TABLE for the 64
     * alphabet entries.
     */
    public static final char[] BASE64_ENCODE_TABLE = new char[64];

    static {
        // Every code not assigned below, including '=' and whitespace, stays -1 so decode rejects
        // it.
        Arrays.fill(BASE64_DECODE_TABLE, (byte) -1);
        for (int c = 90; c >= 65; c--) {
            BASE64_DECODE_TABLE[c] = (byte) (c - 65);
        }
        for (int c = 122; c >= 97; c--) {
            BASE64_DECODE_TABLE[c] = (byte) (c - 97 + 26);
        }
        for (int c = 57; c >= 48; c--) {
            BASE64_DECODE_TABLE[c] = (byte) (c - 48 + 52);
        }
        // '+' and '/' take the last two values, 62 and 63.
        BASE64_DECODE_TABLE[43] = 62;
        BASE64_DECODE_TABLE[47] = 63;
        // Fills indexes 0..25 with 'A'..'Z', 26..51 with 'a'..'z', 52..61 with '0'..'9'.
        for (int c = 0; c <= 25; c++) {
            BASE64_ENCODE_TABLE[c] = (char) (65 + c);
        }
        int offset = 0;
        for (int c = 26; c <= 51; c++) {
            BASE64_ENCODE_TABLE[c] = (char) (97 + offset);
            offset++;
        }
        offset = 0;
        for (int c = 52; c <= 61; c++) {
            BASE64_ENCODE_TABLE[c] = (char) (48 + offset);
            offset++;
        }
        BASE64_ENCODE_TABLE[62] = '+';
        BASE64_ENCODE_TABLE[63] = '/';
    }

    public static boolean isWhitespace(char c) {
        return c == ' ' || c == '\r' || c == '\n' || c == '\t';
    }

    public static boolean isPadding(char c) {
        return c == '=';
    }

    public static boolean isBase64Char(char c) {
        // The range check comes first so chars of 128 and above never index past the 128-entry
        // table.
        return c < '\u0080' && BASE64_DECODE_TABLE[c] != -1;
    }

    /**
     * Moves all non-whitespace characters to the front of the array and returns their count.
     */
    public static int removeWhitespace(char[] in) {
        // Compacts in place and leaves stale characters after the returned count, so callers must
        // read only the first count entries.
        if (in == null) {
            return 0;
        }
        int max = in.length;
        int count = 0;
        for (int i = 0; i < max; i++) {
            if (!isWhitespace(in[i])) {
                in[count++] = in[i];
            }
        }
        return count;
    }

    public static String encode(byte[] in) {
        if (in == null) {
            return null;
        }
        // Works in bits: for example 4 bytes give 32 bits, so 32 / 24 = 1 full group plus an 8-bit
        // remainder, and the output holds 2 * 4 = 8 chars.
        final int bitesLen = in.length * 8;
        if (bitesLen == 0) {
            return "";
        }
        final int bitesRes = bitesLen % 24;
        int length = bitesLen / 24;
        boolean resFlag = false;
        if (bitesRes != 0) {
            resFlag = true;
        }
        if (resFlag) {
            length++;
        }
        final char[] out = new char[length * 4];
        int groupIdx = 0;
        int resIdx = 0;
        int dataIdx = 0;
        // Each pass consumes 3 input bytes and writes 4 chars; the remainder is left to the switch
        // below.
        while (groupIdx < bitesLen / 24) {
            byte i0 = in[dataIdx];
            byte i1 = in[dataIdx + 1];
            byte i2 = in[dataIdx + 2];
            // Splits the 24 bits into four 6-bit indexes. The XOR after each shift clears the
            // sign-extended high bits of a negative byte, so for example -1 >> 2 ^ 192 yields 63.
            // Tracing "Man" (77, 97, 110): o2 = 19 -> 'T'; o3 = 6 and o0 = 1 give 22 -> 'W'; o4 =
            // 1 and o1 = 1 give 5 -> 'F'; 110 & 63 = 46 -> 'u'.
            byte o0 = (byte) (i0 & 3);
            byte o1 = (byte) (i1 & 15);
            byte o2 = (i0 & -128) == 0 ? (byte) (i0 >> 2) : (byte) ((i0 >> 2) ^ 192);
            byte o3 = (i1 & -128) == 0 ? (byte) (i1 >> 4) : (byte) ((i1 >> 4) ^ 240);
            byte o4 = (i2 & -128) == 0 ? (byte) (i2 >> 6) : (byte) ((i2 >> 6) ^ 252);
            out[resIdx] = BASE64_ENCODE_TABLE[o2];
            out[resIdx + 1] = BASE64_ENCODE_TABLE[(o3 | (o0 << 4))];
            out[resIdx + 2] = BASE64_ENCODE_TABLE[(o4 | (o1 << 2))];
            out[resIdx + 3] = BASE64_ENCODE_TABLE[i2 & 63];
            dataIdx += 3;
            resIdx += 4;
            groupIdx++;
        }
        // An 8-bit tail yields 2 data chars plus "==", a 16-bit tail yields 3 data chars plus "=",
        // and 0 means the loop already filled the buffer.
        switch (bitesRes) {
            case 8: {
                byte i0 = in[dataIdx];
                byte o0 = (byte) (i0 & 3);
                byte o2 = (i0 & -128) == 0 ? (byte) (i0 >> 2) : (byte) ((i0 >> 2) ^ 192);
                out[resIdx] = BASE64_ENCODE_TABLE[o2];
                // The low 2 bits of the lone byte are shifted into the top of the second index;
                // its lower 4 bits are zero.
                out[resIdx + 1] = BASE64_ENCODE_TABLE[(o0 << 4)];
                out[resIdx + 2] = '=';
                out[resIdx + 3] = '=';
                return new String(out);
            }
            case 16: {
                byte i0 = in[dataIdx];
                byte i1 = in[dataIdx + 1];
                byte o1 = (byte) (i1 & 15);
                byte o0 = (byte) (i0 & 3);
                byte o2 = (i0 & -128) == 0 ? (byte) (i0 >> 2) : (byte) ((i0 >> 2) ^ 192);
                byte o3 = (i1 & -128) == 0 ? (byte) (i1 >> 4) : (byte) ((i1 >> 4) ^ 240);
                out[resIdx] = BASE64_ENCODE_TABLE[o2];
                out[resIdx + 1] = BASE64_ENCODE_TABLE[(o3 | (o0 << 4))];
                out[resIdx + 2] = BASE64_ENCODE_TABLE[(o1 << 2)];
                out[resIdx + 3] = '=';
                return new String(out);
            }
            default:
                return new String(out);
        }
    }

    public static byte[] decode(String pArray) {
        if (pArray == null) {
            return null;
        }
        // Works on a copy of the string's chars, so compacting whitespace does not touch the
        // caller's string.
        char[] in = pArray.toCharArray();
        int iLen = removeWhitespace(in);
        // Padding counts toward the length, so an unpadded tail such as "TWE" is rejected.
        if (iLen % 4 != 0) {
            return null;
        }
        int numberQuadruple = iLen / 4;
        if (numberQuadruple == 0) {
            return new byte[0];
        }
        byte[] out = new byte[numberQuadruple * 3];
        int dataIdx = 0;
        int resIdx = 0;
        int quadIdx;
        // Stops one short of the last quadruple; '=' is rejected here, so padding is accepted only
        // at the very end.
        for (quadIdx = 0; quadIdx < numberQuadruple - 1; quadIdx++) {
            char c0 = in[dataIdx++];
            if (!isBase64Char(c0)) {
                return null;
            }
            char c1 = in[dataIdx++];
            if (!isBase64Char(c1)) {
                return null;
            }
            char c2 = in[dataIdx++];
            if (!isBase64Char(c2)) {
                return null;
            }
            char c3 = in[dataIdx++];
            if (!isBase64Char(c3)) {
                return null;
            }
            byte b0 = BASE64_DECODE_TABLE[c0];
            byte b1 = BASE64_DECODE_TABLE[c1];
            byte b2 = BASE64_DECODE_TABLE[c2];
            byte b3 = BASE64_DECODE_TABLE[c3];
            // Repacks four 6-bit values into three bytes; decoded values are 0..63, so the right
            // shifts never bring in sign bits.
            out[resIdx++] = (byte) ((b0 << 2) | (b1 >> 4));
            out[resIdx++] = (byte) (((b1 & 15) << 4) | ((b2 >> 2) & 15));
            out[resIdx++] = (byte) ((b2 << 6) | b3);
        }
        // Handles the final quadruple; its first two chars must always be real alphabet
        // characters.
        char c0 = in[dataIdx++];
        if (!isBase64Char(c0)) {
            return null;
        }
        char c1 = in[dataIdx++];
        if (!isBase64Char(c1)) {
            return null;
        }
        byte b0 = BASE64_DECODE_TABLE[c0];
        byte b1 = BASE64_DECODE_TABLE[c1];
        char c2 = in[dataIdx];
        char c3 = in[dataIdx + 1];
        if (!isBase64Char(c2) || !isBase64Char(c3)) {
            // "xx==" carries one byte. The unused low 4 bits of the second value must be zero,
            // which rejects non-canonical input.
            if (isPadding(c2) && isPadding(c3)) {
                if ((b1 & 15) != 0) {
                    return null;
                }
                // Trims the output to the bytes of the full quadruples plus one; resIdx equals
                // quadIdx * 3 at this point.
                byte[] tmp = new byte[(quadIdx * 3) + 1];
                System.arraycopy(out, 0, tmp, 0, quadIdx * 3);
                tmp[resIdx] = (byte) ((b0 << 2) | (b1 >> 4));
                return tmp;
            } else if (!isBase64Char(c2) || !isPadding(c3)) {
                return null;
            } else {
                byte b2 = BASE64_DECODE_TABLE[c2];
                // "xxx=" carries two bytes, and the unused low 2 bits of the third value must be
                // zero.
                if ((b2 & 3) != 0) {
                    return null;
                }
                byte[] tmp = new byte[(quadIdx * 3) + 2];
                System.arraycopy(out, 0, tmp, 0, quadIdx * 3);
                tmp[resIdx] = (byte) ((b0 << 2) | (b1 >> 4));
                tmp[resIdx + 1] = (byte) (((b1 & 15) << 4) | ((b2 >> 2) & 15));
                return tmp;
            }
        } else {
            // No padding: the last quadruple fills the final three bytes of the full-size buffer.
            byte b2 = BASE64_DECODE_TABLE[c2];
            byte b3 = BASE64_DECODE_TABLE[c3];
            out[resIdx] = (byte) ((b0 << 2) | (b1 >> 4));
            out[resIdx + 1] = (byte) (((b1 & 15) << 4) | ((b2 >> 2) & 15));
            out[resIdx + 2] = (byte) (b3 | (b2 << 6));
            return out;
        }
    }
}
