/*
 * Parses the string one token at a time with a cursor kept in fields, so calls on one instance
 * must not overlap. parsePath reads an optional command letter, then the numbers that command
 * takes through readNumber, which skips commas and whitespace itself. The current point and the
 * start of the subpath are tracked so that relative commands and Z work. Numbers with no new
 * letter before them repeat the last command. An unknown letter or a missing number raises
 * ParseException with its position.
 */
package com.fennobex.comm.pathanim;

import android.graphics.Path;

import java.text.ParseException;

/**
 * Reads the path data of an SVG "d" attribute into a Path: the commands M, L, H, V, C and Z,
 * absolute (capital) and relative (small).
 */
public class SvgPathParser {
    private String text;
    private int pos;

    public Path parsePath(String s) throws ParseException {
        text = s;
        pos = 0;
        Path path = new Path();
        // x,y is the current point; startX,startY is the start of the current subpath, which Z
        // returns to.
        float x = 0, y = 0, startX = 0, startY = 0;
        char cmd = 0;
        skipSeparators();
        while (pos < text.length()) {
            char c = text.charAt(pos);
            // Any letter becomes the command, even an unsupported one, which the default case then
            // rejects.
            if (Character.isLetter(c)) {
                cmd = c;
                pos++;
            } else if (cmd == 0) {
                throw new ParseException("a command is expected", pos);
            }
            boolean relative = Character.isLowerCase(cmd);
            // Relative offsets are taken from the point before the command, so from (10,5) "l 2 3"
            // draws a line to (12,8); in "c" all three points use that same origin.
            float ox = relative ? x : 0;
            float oy = relative ? y : 0;
            switch (Character.toUpperCase(cmd)) {
                case 'M':
                    x = ox + readNumber();
                    y = oy + readNumber();
                    path.moveTo(x, y);
                    startX = x;
                    startY = y;
                    // Further pairs after a move are lines.
                    cmd = relative ? 'l' : 'L';
                    break;
                case 'L':
                    x = ox + readNumber();
                    y = oy + readNumber();
                    path.lineTo(x, y);
                    break;
                case 'H':
                    x = ox + readNumber();
                    path.lineTo(x, y);
                    break;
                case 'V':
                    y = oy + readNumber();
                    path.lineTo(x, y);
                    break;
                case 'C':
                    float x1 = ox + readNumber(), y1 = oy + readNumber();
                    float x2 = ox + readNumber(), y2 = oy + readNumber();
                    x = ox + readNumber();
                    y = oy + readNumber();
                    path.cubicTo(x1, y1, x2, y2, x, y);
                    break;
                case 'Z':
                    path.close();
                    x = startX;
                    y = startY;
                    // Resetting cmd makes numbers right after Z fail instead of repeating Z.
                    cmd = 0;
                    break;
                default:
                    // pos - 1 points at the letter just consumed.
                    throw new ParseException("unknown command " + cmd, pos - 1);
            }
            skipSeparators();
        }
        return path;
    }

    private float readNumber() throws ParseException {
        skipSeparators();
        int start = pos;
        // A sign is allowed only at the start of a number, so "10-5" reads as the two numbers 10
        // and -5.
        if (pos < text.length() && (text.charAt(pos) == '-' || text.charAt(pos) == '+')) {
            pos++;
        }
        // Digits and dots are taken as one run, so "1.2.3" becomes a single token that fails to
        // parse.
        while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
            pos++;
        }
        // Reads an optional exponent; "-1.5e2" gives -150.
        if (pos < text.length() && (text.charAt(pos) == 'e' || text.charAt(pos) == 'E')) {
            pos++;
            if (pos < text.length() && (text.charAt(pos) == '-' || text.charAt(pos) == '+')) {
                pos++;
            }
            while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
                pos++;
            }
        }
        try {
            return Float.parseFloat(text.substring(start, pos));
        } catch (NumberFormatException e) {
            // Also reached when no number characters are found, as in "M 10" with the y missing.
            throw new ParseException("a number is expected", start);
        }
    }

    private void skipSeparators() {
        while (pos < text.length() && (Character.isWhitespace(text.charAt(pos)) || text.charAt(pos) == ',')) {
            pos++;
        }
    }
}
