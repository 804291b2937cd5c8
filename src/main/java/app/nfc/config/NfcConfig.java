/*
 * Reads and writes configuration text in properties format, kept in a Hashtable with String keys
 * and String values. load pulls characters from the StringReader that ConfReader holds in its text
 * form and builds one logical line at a time in the reader's growable line buffer, then splits
 * that line into a key and a value and decodes both with unescape. store does the reverse: it
 * writes an optional comment, a date line, and then every entry, encoding each with escape so that
 * load reads back the same text. load reads and changes the ConfReader's charsRead, bufferPos and
 * target, so the reader must come from the StringReader constructor and should not be shared
 * between loads that run at the same time.
 */
package app.nfc.config;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Keys and values are meant to be Strings: getProperty ignores any other value, and store casts
 * both key and value to String.
 */
public final class NfcConfig extends Hashtable {
    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Decodes len chars of charsBuf starting at startIdx into out and returns them as a new
     * String. tmpBuf is reused when it is long enough; otherwise a local array of twice len is
     * used and is not handed back to the caller.
     */
    public static String unescape(char[] charsBuf, int startIdx, int len, char[] tmpBuf) {
        char curChar;
        int bufLen = tmpBuf.length;
        int endIdx = startIdx + len;
        int outIdx = 0;
        // The output is never longer than the input, because each escape of two or six chars
        // yields one char, so len chars of room is enough.
        if (bufLen < len) {
            int newLen = len * 2;
            // Doubling a length near Integer.MAX_VALUE wraps to a negative number; it is clamped
            // instead.
            if (newLen < 0) {
                newLen = Integer.MAX_VALUE;
            }
            tmpBuf = new char[newLen];
        }
        char[] out = tmpBuf;
        int idx = startIdx;
        while (idx < endIdx) {
            int nextIdx = idx + 1;
            curChar = charsBuf[idx];
            if (curChar == '\\') {
                int escIdx = nextIdx + 1;
                char escChar = charsBuf[nextIdx];
                if (escChar == 'u') {
                    int tmpCode = 0;
                    int digitCount = 0;
                    while (digitCount < 4) {
                        int hexDigit;
                        int nextPos = escIdx + 1;
                        char hexChar = charsBuf[escIdx];
                        switch (hexChar) {
                            case '0':
                            case '1':
                            case '2':
                            case '3':
                            case '4':
                            case '5':
                            case '6':
                            case '7':
                            case '8':
                            case '9':
                                hexDigit = hexChar - '0';
                                tmpCode = (tmpCode << 4) + hexDigit;
                                break;
                            default:
                                switch (hexChar) {
                                    case 'A':
                                    case 'B':
                                    case 'C':
                                    case 'D':
                                    case 'E':
                                    case 'F':
                                        hexDigit = (hexChar - 'A') + 10;
                                        tmpCode = (tmpCode << 4) + hexDigit;
                                        break;
                                    default:
                                        switch (hexChar) {
                                            case 'a':
                                            case 'b':
                                            case 'c':
                                            case 'd':
                                            case 'e':
                                            case 'f':
                                                hexDigit = (hexChar - 'a') + 10;
                                                tmpCode = (tmpCode << 4) + hexDigit;
                                                break;
                                            default:
                                                // A non-hex char among the four digits stops the
                                                // whole decode with an exception.
                                                throw new IllegalArgumentException("Malformed \\uxxxx encoding.");
                                        }
                                }
                        }
                        digitCount++;
                        escIdx = nextPos;
                    }
                    out[outIdx] = (char) tmpCode;
                    outIdx++;
                    idx = escIdx;
                } else {
                    // Only t, r, n and f map to control chars; any other escaped char stands for
                    // itself, so "\:" gives ':' and a doubled backslash gives one backslash.
                    if (escChar == 't') {
                        curChar = '\t';
                    } else if (escChar == 'r') {
                        curChar = '\r';
                    } else if (escChar == 'n') {
                        curChar = '\n';
                    } else if (escChar == 'f') {
                        curChar = '\f';
                    } else {
                        curChar = escChar;
                    }
                    out[outIdx] = curChar;
                    outIdx++;
                    idx = escIdx;
                }
            } else {
                out[outIdx] = curChar;
                outIdx++;
                idx = nextIdx;
            }
        }
        return new String(out, 0, outIdx);
    }

    /**
     * Escapes a key or value for store. The buffer starts at twice the length, clamped to
     * Integer.MAX_VALUE if that overflows. escapeSpace is set for a key, where load ends the key at
     * a space; a value's spaces are escaped only at its start, where load skips them.
     */
    public static String escape(String origStr, boolean escapeSpace) {
        StringBuffer stringBuffer;
        char curChar;
        int strLen = origStr.length();
        int capacity = strLen * 2;
        if (capacity < 0) {
            stringBuffer = new StringBuffer(Integer.MAX_VALUE);
        } else {
            stringBuffer = new StringBuffer(capacity);
        }
        for (int i = 0; i < strLen; i++) {
            curChar = origStr.charAt(i);
            // Chars from '>' (62) through '~' (126) need no escaping except the backslash, which
            // is doubled.
            if (curChar > '=' && curChar < 127) {
                if (curChar == '\\') {
                    stringBuffer.append("\\\\");
                } else {
                    stringBuffer.append(curChar);
                }
            } else if (curChar != ' ' && curChar != '\t' && curChar != '\r' && curChar != '\n' && curChar != '\f') {
                if (curChar != '!' && curChar != '#' && curChar != '=' && curChar != ':') {
                    if ((curChar >= 32 && curChar <= '~' ? 0 : 1) != 0) {
                        stringBuffer.append("\\u");
                        stringBuffer.append(toHexDigit(curChar >> 12 & 0xf));
                        stringBuffer.append(toHexDigit(curChar >> 8 & 0xf));
                        stringBuffer.append(toHexDigit(curChar >> 4 & 0xf));
                        stringBuffer.append(toHexDigit(curChar & 0xf));
                    } else {
                        stringBuffer.append(curChar);
                    }
                } else {
                    // '!', '#', '=' and ':' get a backslash so load does not read them as a
                    // comment mark or separator.
                    stringBuffer.append('\\');
                    stringBuffer.append(curChar);
                }
            } else if (curChar == ' ') {
                stringBuffer.append(escapeSpace || i == 0 ? "\\ " : " ");
            } else {
                // The other whitespace is written as the escape that unescape reads back.
                stringBuffer.append(curChar == '\t' ? "\\t" : curChar == '\r' ? "\\r" : curChar == '\n' ? "\\n" : "\\f");
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Only the low four bits are used, so callers can pass a shifted char without masking it to a
     * nibble.
     */
    public static char toHexDigit(int i) {
        return HEX_DIGITS[i & 15];
    }

    /**
     * Returns null both for a missing key and for a value that is not a String.
     */
    public final String getProperty(String key) {
        Object obj = get(key);
        return obj instanceof String ? (String) obj : null;
    }

    /**
     * Loops until the input runs out, reading one logical line per pass and putting its key and
     * value; a repeated key replaces the earlier value.
     */
    public final void load(ConfReader confReader) throws IOException {
        // One buffer serves both unescape calls; this works because each call copies its result
        // into a new String before the next call starts.
        char[] tempBuffer = new char[1024];

        while (true) {
            // These casts hold only for a ConfReader made with the StringReader constructor.
            StringReader reader = (StringReader) confReader.source;
            char[] readBuffer = (char[]) confReader.scratch;

            // The line state is reset for every logical line, while charsRead and bufferPos carry
            // over so the chars left after one line start the next.
            boolean skipLf = false;
            int lineLen = 0;
            boolean skipWhitespace = true;
            boolean isComment = false;
            boolean appendedLineBegin = false;
            boolean isNewLine = true;
            boolean prevWasEquals = false;
            boolean inBlock = false;
            boolean precedingBackslash = false;
            boolean blockClosed = false;

            // Reads one logical line; a value opened with "={" continues over lines until "}".
            while (true) {
                // Refills the buffer when it runs out; a read of zero or fewer chars is treated as
                // end of input.
                if (confReader.bufferPos >= confReader.charsRead) {
                    confReader.charsRead = reader.read(readBuffer);
                    confReader.bufferPos = 0;
                    // At end of input a pending non-comment line is still processed; otherwise
                    // lineLen -1 tells the code after the loop to return.
                    if (confReader.charsRead <= 0) {
                        if (lineLen != 0 && !isComment) {
                            break;
                        }
                        lineLen = -1;
                        break;
                    }
                }
                char c = readBuffer[confReader.bufferPos++];
                // Set after a '\r', this drops one following '\n', so CRLF counts as a single
                // break.
                if (skipLf) {
                    if (c == '\n') {
                        skipLf = false;
                        continue;
                    }
                    skipLf = false;
                }
                if (skipWhitespace) {
                    // Skips the leading whitespace of a line and of each continued line.
                    if (Character.isWhitespace(c) || !appendedLineBegin && (c == '\r' || c == '\n')) {
                        continue;
                    }
                    skipWhitespace = false;
                    appendedLineBegin = false;
                }
                if (isNewLine) {
                    // '#' or '!' starts a comment only as the first non-blank char of a line.
                    if (c == '#' || c == '!') {
                        isComment = true;
                        isNewLine = false;
                        continue;
                    }
                    isNewLine = false;
                }
                if (c != '\n' && c != '\r') {
                    char[] lineBuffer = (char[]) confReader.target;
                    lineBuffer[lineLen] = c;
                    lineLen++;

                    // The buffer grows as soon as it is full, so the next char always has a free
                    // slot.
                    if (lineLen == lineBuffer.length) {
                        int newLen = lineBuffer.length * 2;

                        if (newLen < 0) {
                            newLen = Integer.MAX_VALUE;
                        }

                        char[] grown = new char[newLen];
                        System.arraycopy(lineBuffer, 0, grown, 0, lineBuffer.length);
                        confReader.target = grown;
                    }

                    // A block opens only when '{' comes directly after a non-comment '='. Any
                    // other char after '=' clears the block state, so "K={ 01,\n 02 }" joins its
                    // two physical lines but "K= {" does not.
                    if (prevWasEquals && c == '{') {
                        inBlock = true;
                    } else if (prevWasEquals) {
                        inBlock = false;
                        blockClosed = false;
                    }

                    if (inBlock && c == '}') {
                        blockClosed = true;
                    }

                    // Inside a comment, '=' never counts as the start of a value.
                    prevWasEquals = !isComment && c == '=';

                    // The flag flips for each backslash in a row, so an even run escapes nothing.
                    // The continue skips the reset at the end of the loop, so the flag reaches the
                    // next char.
                    if (c == '\\') {
                        precedingBackslash = !precedingBackslash;
                        continue;
                    }
                } else {
                    // A break on a blank line or a comment line throws away what was collected and
                    // starts over.
                    if (isComment || lineLen == 0) {
                        lineLen = 0;
                        skipWhitespace = true;
                        isComment = false;
                        isNewLine = true;
                        continue;
                    }
                    // Reads ahead before handling the break; if input ends here, the line is
                    // processed as it stands.
                    if (confReader.bufferPos >= confReader.charsRead) {
                        confReader.charsRead = reader.read(readBuffer);
                        confReader.bufferPos = 0;
                        if (confReader.charsRead <= 0) {
                            break;
                        }
                    }
                    // Backslash then newline: the backslash is removed and the line goes on after
                    // the next line's leading whitespace.
                    if (precedingBackslash) {
                        lineLen--;
                        if (c == '\r') {
                            skipLf = true;
                        }
                    } else {
                        // Outside an open block, or once '}' has been seen, a newline ends the
                        // line; inside an open block it becomes one space.
                        if (!inBlock || blockClosed) {
                            break;
                        }
                        char[] lineBuffer = (char[]) confReader.target;
                        lineBuffer[lineLen] = ' ';
                        lineLen++;
                        if (lineLen == lineBuffer.length) {
                            char[] grown = new char[lineBuffer.length * 2 < 0 ? Integer.MAX_VALUE : lineBuffer.length * 2];
                            System.arraycopy(lineBuffer, 0, grown, 0, lineBuffer.length);
                            confReader.target = grown;
                        }
                        if (c == '\r') {
                            skipLf = true;
                        }
                    }
                    skipWhitespace = true;
                    appendedLineBegin = true;
                }
                // Any char other than a backslash ends a backslash run.
                precedingBackslash = false;
            }
            if (lineLen < 0) {
                return;
            }
            boolean hasSeparator;
            boolean markEscapedCar = false;
            int keyLen = 0;
            int valStart;

            // The key ends at the first unescaped '=', ':' or whitespace. For "KEY = 0x01" the key
            // stops at the space (keyLen 3), then the loop below skips the space, one '=' and the
            // next space, so the value starts at index 6.
            while (true) {
                if (keyLen < lineLen) {
                    char keyChar = ((char[]) confReader.target)[keyLen];
                    if ((keyChar == '=' || keyChar == ':') && !markEscapedCar) {
                        valStart = keyLen + 1;
                        hasSeparator = true;
                        break;
                    }
                    if (!Character.isWhitespace(keyChar) || markEscapedCar) {
                        if (keyChar == '\\') {
                            markEscapedCar ^= true;
                        } else {
                            markEscapedCar = false;
                        }
                        keyLen++;
                        continue;
                    }
                    valStart = keyLen + 1;
                } else {
                    // With no separator and no whitespace, the whole line is the key and the value
                    // is empty.
                    valStart = lineLen;
                }
                hasSeparator = false;
                break;
            }
            for (; valStart < lineLen; valStart++) {
                char valChar = ((char[]) confReader.target)[valStart];
                if (!Character.isWhitespace(valChar)) {
                    // Only one '=' or ':' is skipped, so in "K==v" the value is "=v".
                    if (hasSeparator || valChar != '=' && valChar != ':') {
                        break;
                    }
                    hasSeparator = true;
                }
            }

            put(unescape((char[]) confReader.target, 0, keyLen, tempBuffer), unescape((char[]) confReader.target, valStart, lineLen - valStart, tempBuffer));
        }
    }

    public final void store(FileOutputStream fileOutputStream, String comment) throws IOException {
        char c;
        char[] escaped;
        BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(fileOutputStream, "8859_1"));
        if (comment != null) {
            bufferedWriter.write("#");
            int idx = 0;
            int segStart = 0;
            int length = comment.length();
            while (idx < length) {
                c = comment.charAt(idx);
                // Text between special chars is written as one substring, and segStart marks where
                // the next piece starts.
                if (c > 255 || c == '\n' || c == '\r') {
                    if (segStart != idx) {
                        bufferedWriter.write(comment.substring(segStart, idx));
                    }
                    if (c > 255) {
                        escaped = new char[6];
                        escaped[0] = '\\';
                        escaped[1] = 'u';
                        escaped[2] = toHexDigit((c >> 12) & 15);
                        escaped[3] = toHexDigit((c >> 8) & 15);
                        escaped[4] = toHexDigit((c >> 4) & 15);
                        escaped[5] = toHexDigit(c & 15);
                        bufferedWriter.write(new String(escaped));
                    } else {
                        bufferedWriter.newLine();
                        // CRLF in the comment gives a single line break.
                        if (c == '\r' && idx != length - 1) {
                            int next = idx + 1;
                            if (comment.charAt(next) == '\n') {
                                idx = next;
                            }
                        }
                        // Each following comment line starts with '#' unless it already has a comment mark.
                        if (idx != length - 1) {
                            int next = idx + 1;
                            if (comment.charAt(next) != '#' && comment.charAt(next) != '!') {
                                bufferedWriter.write("#");
                            }
                        } else {
                            // A comment that ends with a line break still starts its last line
                            // with '#', so load reads that line as a comment.
                            bufferedWriter.write("#");
                        }
                    }
                    segStart = idx + 1;
                }
                idx++;
            }
            if (segStart != idx) {
                bufferedWriter.write(comment.substring(segStart, idx));
            }
            bufferedWriter.newLine();
        }
        // The date line starts with '#', so load skips it when reading the file back.
        bufferedWriter.write("#" + new Date().toString());
        bufferedWriter.newLine();
        // Holds the table's own lock while enumerating, so other calls on this table wait until
        // the listing is done.
        synchronized (this) {
            Enumeration keys = keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                String value = (String) get(key);
                // Keys are escaped with escapeSpace true, because load ends a key at its first
                // unescaped space.
                bufferedWriter.write(escape(key, true) + "=" + escape(value, false));
                bufferedWriter.newLine();
            }
        }
        // The buffer is flushed, but the writer is left open, so the caller still owns the stream
        // and must close it.
        bufferedWriter.flush();
    }

    public final synchronized void setProperty(String key, String value) {
        // Hashtable.put throws NullPointerException on a null key or value, so null cannot be
        // stored.
        put(key, value);
    }
}
