/*
 * Turns text, raw bytes and digit runs into base-900 codeword values and appends them as chars to
 * a caller's StringBuilder. encodeText steps through sub-modes 0 to 3 using the lookup tables
 * built in the static block. It emits latch or shift values when the next character needs another
 * sub-mode. It returns the sub-mode it ends in, so the caller can pass it to a later call.
 * encodeBytes and encodeNumeric keep no state.
 */
package app.barcode;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class Pdf417Compaction {
    private Pdf417Compaction() {
    }

    /**
     * A character's position here is its mixed sub-mode value; zero entries are placeholders that
     * the index tables skip.
     */
    public static final byte[] mixedChars = {48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 38, 13, 9, 44, 58, 35, 45, 46, 36, 47, 43, 37, 42, 61, 94, 0, 32, 0, 0, 0};

    public static final byte[] punctChars = {59, 60, 62, 64, 91, 92, 93, 95, 96, 126, 33, 13, 9, 44, 58, 10, 45, 46, 36, 47, 34, 124, 42, 40, 41, 63, 123, 125, 39, 0};

    public static final byte[] mixedIndex = new byte[128];

    public static final byte[] punctIndex = new byte[128];

    public static final Charset latin1 = StandardCharsets.ISO_8859_1;

    static {
        // The fill with -1 marks every code as absent; the loop then records the position of each
        // listed code.
        Arrays.fill(mixedIndex, (byte) -1);
        for (int i = 0; i < mixedChars.length; i++) {
            byte b = mixedChars[i];
            if (b > 0) {
                mixedIndex[b] = (byte) i;
            }
        }

        Arrays.fill(punctIndex, (byte) -1);
        for (int i = 0; i < punctChars.length; i++) {
            byte b = punctChars[i];
            if (b > 0) {
                punctIndex[b] = (byte) i;
            }
        }
    }

    /**
     * After any sub-mode change the same character is encoded again, because those branches
     * continue without advancing i. Expects count of at least one, since the first character is
     * read before count is checked. Codes of 128 or more throw ArrayIndexOutOfBoundsException on
     * the 128-entry tables.
     */
    public static int encodeText(String msg, int head, int count, StringBuilder sb, int submode) {
        StringBuilder tmp = new StringBuilder(count);
        int i = 0;

        while (true) {
            int pos = head + i;
            int ch = msg.charAt(pos);

            switch (submode) {
                case 0: // upper-case text
                    if (isUpperCase((char) ch)) {
                        if (ch == ' ') {
                            tmp.append('\u001a');
                        } else {
                            tmp.append((char) (ch - 65));
                        }
                    } else {
                        // In upper sub-mode a lower-case letter latches to lower with 27, other
                        // characters with a mixed entry latch to mixed with 28, and the rest take
                        // a one-character punctuation shift with 29.
                        if (isLowerCase((char) ch)) {
                            tmp.append('\u001b');
                            submode = 1;
                            continue;
                        }
                        if (mixedIndex[ch] != -1) {
                            tmp.append('\u001c');
                            submode = 2;
                            continue;
                        }
                        tmp.append('\u001d');
                        tmp.append((char) punctIndex[ch]);
                    }
                    break;
                case 1: // lower-case text
                    if (isLowerCase((char) ch)) {
                        if (ch == ' ') {
                            tmp.append('\u001a');
                        } else {
                            tmp.append((char) (ch - 97));
                        }
                    } else if (isUpperCase((char) ch)) {
                        // In lower sub-mode, 27 shifts only this letter to upper and keeps
                        // sub-mode 1.
                        tmp.append('\u001b');
                        tmp.append((char) (ch - 65));
                    } else {
                        if (mixedIndex[ch] != -1) {
                            tmp.append('\u001c');
                            submode = 2;
                            continue;
                        }
                        tmp.append('\u001d');
                        tmp.append((char) punctIndex[ch]);
                    }
                    break;
                case 2: // mixed
                    byte mixed = mixedIndex[ch];
                    if (mixed != -1) {
                        tmp.append((char) mixed);
                    } else {
                        if (isUpperCase((char) ch)) {
                            tmp.append('\u001c');
                            submode = 0;
                            continue;
                        }
                        if (isLowerCase((char) ch)) {
                            tmp.append('\u001b');
                            submode = 1;
                            continue;
                        }
                        // Latches to punctuation with 25 when the next character also has a
                        // punctuation entry; otherwise 29 shifts just this one character.
                        if (pos + 1 < count && punctIndex[msg.charAt(pos + 1)] != -1) {
                            tmp.append('\u0019');
                            submode = 3;
                            continue;
                        }
                        tmp.append('\u001d');
                        tmp.append((char) punctIndex[ch]);
                    }
                    break;
                default: // punctuation
                    // Here 29 latches back to upper, where the same character is tried again.
                    if (punctIndex[ch] == -1) {
                        tmp.append('\u001d');
                        submode = 0;
                        continue;
                    }
                    tmp.append((char) punctIndex[ch]);
                    break;
            }
            if (++i < count) {
                continue;
            }

            // Pack pairs of sub-mode values into one codeword, padding an odd tail with 29.
            int len = tmp.length();
            char high = 0;
            // Example: "Ab" from sub-mode 0 gives 0, 27, 1; the pair becomes 0*30+27 = 27 and the
            // odd tail becomes 1*30+29 = 59.
            for (int k = 0; k < len; ++k) {
                if (k % 2 != 0) {
                    high = (char) (tmp.charAt(k) + high * 30);
                    sb.append(high);
                } else {
                    high = tmp.charAt(k);
                }
            }
            if (len % 2 != 0) {
                sb.append((char) (high * 30 + 29));
            }

            return submode;
        }
    }

    /**
     * Appends the first count bytes of buf. A lone byte after sub-mode 0, a count that is a
     * multiple of six, and any other count each get a different leading value.
     */
    public static void encodeBytes(int count, int startmode, StringBuilder sb, final byte[] buf) {
        // Pick the byte compaction latch code
        if (count == 1 && startmode == 0) {
            sb.append('\u0391');
        } else {
            if (count % 6 == 0) {
                sb.append('\u039c');
            } else {
                sb.append('\u0385');
            }
        }
        // Encode 6 bytes at a time to 5 chars.
        int i = 0;
        final char[] charCache = new char[5];
        // Six bytes make a 48-bit value below 900^5, so five base-900 digits hold it and the long
        // never overflows. Example: bytes 0,0,0,0,3,133 give 901, appended as 0,0,0,1,1.
        while (count >= i + 6) {
            long t = 0;
            for (int j = 0; j < 6; j++) {
                t = (t << 8) + (buf[i + j] & 0xFF);
            }
            for (int j = 0; j < 5; j++) {
                charCache[j] = (char) (t % 900);
                t /= 900;
            }
            for (int j = 4; j >= 0; --j) {
                sb.append(charCache[j]);
            }
            i += 6;
        }
        // Encode each remaining byte as one char.
        while (i < count) {
            // Leftover bytes go out as their unsigned value, 0 to 255.
            int b = buf[i] & 0xFF;
            sb.append((char) b);
            i++;
        }
    }

    /**
     * Converts the digits in groups of at most 44, each group to base 900; a non-digit character
     * makes BigInteger throw NumberFormatException.
     */
    public static void encodeNumeric(StringBuilder sb, String msg, int start, int count) {
        StringBuilder tmp = new StringBuilder(count / 3 + 1);
        BigInteger num900 = BigInteger.valueOf(900);
        BigInteger zero = BigInteger.valueOf(0);
        int i = 0;
        while (i < count) {
            tmp.setLength(0);
            int len = Math.min(44, count - i);
            // The leading 1 keeps leading zeros: "007" becomes 1007 = 1*900+107, which the
            // reversal below appends as 1, 107.
            String part = '1' + msg.substring(start + i, start + i + len);
            BigInteger bigint = new BigInteger(part);
            do {
                tmp.append((char) bigint.mod(num900).intValue());
                bigint = bigint.divide(num900);
            } while (!bigint.equals(zero));

            for (int j = tmp.length() - 1; j >= 0; --j) {
                sb.append(tmp.charAt(j));
            }
            i += len;
        }
    }

    /**
     * Space counts as both upper and lower case, so it stays in either alphabetic sub-mode and is
     * encoded as 26.
     */
    public static boolean isUpperCase(char value) {
        return value == ' ' || (value >= 'A' && value <= 'Z');
    }

    public static boolean isLowerCase(char value) {
        return value == ' ' || (value >= 'a' && value <= 'z');
    }

}
