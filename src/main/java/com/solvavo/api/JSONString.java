/*
 * Acts as a character cursor over JSON text for JSONLib's recursive parser. The constructor strips
 * whitespace outside double quotes and resets the index. After that, next, back and more step
 * through the compacted text. The nextTo overloads read a token up to a delimiter that lies
 * outside quotes, leaving the delimiter unread and trimming the result. next reports the end of
 * input as char 0 rather than with an exception.
 */
package com.solvavo.api;

import com.solvavo.api.error.ErrorCodes;
import com.solvavo.api.error.KonyError;

/**
 * This class parses the String.
 */

public class JSONString {

    private String jsonString;
    /**
     * Index of the next character to read; removeSpaces also walks it and then sets it back to 0.
     */
    private int myIndex = 0;

    /**
     * Spaces, tabs and line breaks outside quotes are removed up front, so every later position
     * refers to the compacted text.
     */
    public JSONString (String str) {
        jsonString = str;
        removeSpaces();
    }

    /**
     * Steps back one character but never below 0; next does not advance after returning 0 at the
     * end, so callers skip back() in that case.
     */
    public void back () {
        if (myIndex > 0)
            myIndex--;
    }

    public boolean more () {
        return myIndex < jsonString.length();
    }

    public char next () {
        if (more() == true) {
            char c = jsonString.charAt(myIndex);
            myIndex++;
            return c;
        } else
            return (char)0;
    }

    private void removeSpaces () {
        StringBuffer sb = new StringBuffer();
        boolean quoteOn = false;
        char previous = ' ';
        while (more()) {
            char c = jsonString.charAt(myIndex);
            if (c == '"' && previous != '\\') {
                quoteOn = !quoteOn;
            }
            // e.g. { "a b" : 1 } becomes {"a b":1}: the space inside the quotes is kept and the
            // others are dropped.
            if (" \t\n\r".indexOf(c) < 0) {
                sb.append(c);
            } else if (quoteOn == true) {
                sb.append(c);
            }
            myIndex++;
            // A backslash that is itself escaped does not escape the next char.
            previous = previous == '\\' ? ' ' : c;
        }
        jsonString = sb.toString();
        myIndex = 0;
    }

    public String nextTo (char d) {
        StringBuffer sb = new StringBuffer();
        boolean quoteOn = false;
        char previous = ' ';
        while (true) {
            char c = next();
            if (c == '"' && previous != '\\') {
                quoteOn = !quoteOn;
            }
            if (!quoteOn &&
                (c == d ||
                 c == 0 ||
                 c == '\n' ||
                 c == '\r')) {
                if (c != 0) {
                    back();
                }
                return sb.toString().trim();
            } else {
                sb.append(c);
            }
            previous = previous == '\\' ? ' ' : c;
        }
    }

    /**
     * Unlike the char overload, it throws an invalid-input error when the text ends inside an open
     * quote; with ",}" on 1,"b":2} it returns "1" and leaves the cursor on ','.
     */
    public String nextTo (String delimiters) {
        char previous = ' ';
        boolean quoteOn = false;
        StringBuffer sb = new StringBuffer();
        while (true) {
            char c = next();
            if (c == '"' && previous != '\\') {
                quoteOn = !quoteOn;
            }
            if (c == 0 && quoteOn) {
                throw new KonyError(ErrorCodes.INVALID_INPUT);
            }
            if (!quoteOn &&
                (delimiters.indexOf(c) >= 0 ||
                 c == 0 ||
                 c == '\n' ||
                 c == '\r')) {
                if (c != 0) {
                    back();
                }
                return sb.toString().trim();
            } else {
                sb.append(c);
            }
            previous = previous == '\\' ? ' ' : c;
        }
    }

    /**
     * Returns false when the string starts with a quote and its next quote is the last character,
     * so a quoted "a,b" gives false while a,b gives true. Otherwise it returns true if any of { }
     * [ ] : , occurs.
     */
    public boolean areSpecialCharactersPresent (String str) {
        if (str.indexOf('"') == 0 &&
            str.indexOf('"', 1) == (str.length() - 1)) {
            return false;
        }
        if (str.indexOf('{') >= 0 ||
            str.indexOf('}') >= 0 ||
            str.indexOf('[') >= 0 ||
            str.indexOf(']') >= 0 ||
            str.indexOf(':') >= 0 ||
            str.indexOf(',') >= 0) {
            return true;
        }
        return false;
    }

}
