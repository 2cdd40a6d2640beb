package com.welvivex.app.bbguide.Component;

public class Checktext {
    /**
     * True when the text holds at least one Chinese (CJK) character; null gives false.
     */
    public static boolean CheckChintext(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }
}
