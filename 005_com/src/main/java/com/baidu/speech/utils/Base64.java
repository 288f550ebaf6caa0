/*
 * Converts between bytes and standard Base64 text. decode skips whitespace, strips trailing '='
 * padding and returns null on any other byte outside the alphabet. encode pads with '=' and puts a
 * newline after every 76 data characters.
 */
package com.baidu.speech.utils;

import java.io.UnsupportedEncodingException;

public final class Base64 {

    private final static byte[] MAP = {
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '/',};

    public static byte[] decode(byte[] in) {
        return decode(in, in.length);
    }

    public static byte[] decode(byte[] in, int length) {

        // Sized from the raw length, including whitespace and padding, so it is an upper bound;
        // input under 4 bytes gives an empty array.
        int outlength = ((length / 4) * 3);

        if (outlength == 0) return new byte[0];

        byte[] out = new byte[outlength];

        // strip trailing whitespace and padding, counting the '=' characters
        int pad = 0;
        // Walks back from the end, dropping whitespace and counting '=' so pad tells how many
        // symbols the last group lacks.
        while (true) {
            byte ba = in[length - 1];

            if (ba == '\n' || ba == '\r' || ba == ' ' || ba == '\t') {
                length--;
                continue;
            }

            if (ba == '=') {
                pad++;
                length--;
            } else
                break;
        }

        int numCode = 0;
        int outIndex = 0;
        int codeCount = 0;
        for (int i = 0; i < length; i++) {
            int sbiCode = in[i];
            if (sbiCode == '\n' || sbiCode == '\r' || sbiCode == ' ' || sbiCode == '\t')
                continue;
            // Maps A-Z to 0-25, a-z to 26-51 by subtracting 71, and 0-9 to 52-61 by adding 4.
            if (sbiCode >= 'A' && sbiCode <= 'Z')
                sbiCode -= 65;
            else if (sbiCode >= 'a' && sbiCode <= 'z')
                sbiCode -= 97 - 26;
            else if (sbiCode >= '0' && sbiCode <= '9')
                sbiCode -= '0' - 52;
            else if (sbiCode == '+')
                sbiCode = 62;
            else if (sbiCode == '/')
                sbiCode = 63;
            else
                return null;

            // Each symbol shifts in 6 bits; after every fourth symbol the low 24 bits hold three
            // bytes, and older bits above them are masked off.
            numCode = (numCode << 6) | (byte) sbiCode;

            if (codeCount % 4 == 3) {
                out[outIndex++] = (byte) ((numCode & 0xFF0000) >> 16);
                out[outIndex++] = (byte) ((numCode & 0x00FF00) >> 8);
                out[outIndex++] = (byte) (numCode & 0x0000FF);
            }
            codeCount++;
        }

        // Shifts in zero bits for the missing symbols and keeps only whole bytes: "TWE=" gives 19,
        // 22, 4 with pad 1, yielding 'M' and 'a'.
        if (pad > 0) {
            numCode = numCode << (6 * pad);
            out[outIndex++] = (byte) ((numCode & 0xFF0000) >> 16);
            if (pad == 1)
                out[outIndex++] = (byte) ((numCode & 0x00FF00) >> 8);
        }

        byte[] realout = new byte[outIndex];
        System.arraycopy(out, 0, realout, 0, outIndex);
        return realout;
    }

    public static String encode(byte[] in, String charsetname)
            throws UnsupportedEncodingException {

        // Four symbols per 3 bytes, one slot per 76 characters for newlines, and 3 spare slots.
        int oLen = ((in.length * 4) / 3);
        int ii = oLen / 76;
        oLen += (ii + 3);
        byte[] out = new byte[oLen];


        int ip = 0;
        int op = 0;
        // number of line breaks written so far
        int i0 = 0;
        int oDataLen = (in.length / 3) * 3;

        while (ip < oDataLen) {
            int i1 = in[ip++] & 0xff;
            int i2 = in[ip++] & 0xff;
            int i3 = in[ip++] & 0xff;
            int o0 = i1 >> 2;
            int o1 = ((i1 & 3) << 4) | (i2 >> 4);
            int o2 = ((i2 & 0xf) << 2) | (i3 >> 6);
            int o3 = i3 & 0x3f;


            out[op++] = MAP[o0];
            out[op++] = MAP[o1];
            out[op++] = MAP[o2];
            out[op++] = MAP[o3];

            // op minus newlines written counts data characters; as 76 is a multiple of 4, this
            // reaches zero after every 19 groups.
            ii = (op - i0) % 76;
            if (ii == 0 && op != 0) {
                out[op] = '\n';
                i0++;
                op++;
            }
        }

        int odd = in.length % 3;
        int o0, o1, o2;

        // A 1-byte tail becomes two symbols plus "==", a 2-byte tail three symbols plus "="; "Ma"
        // encodes as "TWE=".
        switch (odd) {
            case 1:
                o0 = (in[oDataLen] & 0xff) >> 2;
                out[op++] = MAP[o0];
                o1 = ((in[oDataLen] & 3) << 4);
                out[op++] = MAP[o1];
                out[op++] = '=';
                out[op++] = '=';
                break;
            case 2:
                o0 = (in[oDataLen] & 0xff) >> 2;
                out[op++] = MAP[o0];
                o1 = ((in[oDataLen] & 3) << 4) | ((in[oDataLen + 1] & 0xff) >> 4);
                out[op++] = MAP[o1];
                o2 = ((in[oDataLen + 1] & 0xf) << 2);
                out[op++] = MAP[o2];
                out[op++] = '=';
                break;
        }

        return new String(out, 0, op, charsetname);
    }
}
