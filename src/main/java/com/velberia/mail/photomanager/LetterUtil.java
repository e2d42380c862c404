/*
 * Derives a one- or two-character avatar tile label from a display name, and picks a color group
 * for a tile key. getHeaderName cleans the name and returns initials, or a single CJK character
 * when non-ASCII text remains. loadHeaderNamesFromFile fills a shared static map from characters
 * to groups 1 to 6, and getColorByHeaderName consults that map, falling back to a hash of the key.
 * Until the map is loaded, the fallback yields 0 to 5 instead of 1 to 6.
 */
package com.velberia.mail.photomanager;

import android.content.res.Resources;

import com.velberia.email.EmailApplication;
import com.velberia.mail.utils.LogUtils;
import com.velberia.email.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LetterUtil {

    /**
     * Null until loadHeaderNamesFromFile runs; it then maps each single character read from the
     * raw files to its file's 1-based index.
     */
    private static HashMap<String, Integer> HeaderNames = null;

    /**
     * Returns null for null or blank input. For example, "john smith" gives "JS" and "alice" gives
     * "A". "123" strips to empty, so the first character of the trimmed original, "1", is
     * returned.
     */
    public static String getHeaderName(String name) {
        String tile = null;
        char[] headerName = { 0, 0 };
        if (name == null || name.trim().isEmpty()) {
            return null;
        }
        // keep the untouched input for the fallbacks below
        String original = name;

        String regEx = "[^a-zA-Z\u4e00-\u9fff ,]"; // 去除非中文和非字母
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(name);
        name = m.replaceAll("").trim();
        // Removes leading separators so that the first split part below starts with a letter
        // rather than being empty.
        name = name.replaceAll("^[ |,]+", "");

        if (name == null || name.isEmpty()) {
            tile = original.trim().substring(0, 1);
        } else {
            // A byte count larger than the char count means a non-ASCII character, here from the
            // CJK range, survived the cleanup under the default charset.
            if (name.getBytes().length != name.length()) { // 25风 abc
                headerName[0] = getLastCharactorNotLetter(name);
                headerName[1] = 0;
            } else {
                // Name is english
                String[] engNames = name.split(" |,");
                // Split drops trailing empty parts, so the last part has a first char. Initials
                // come from the first and last words only, e.g. "mary ann lee" gives "ML".
                if (engNames.length > 1) {
                    headerName[0] = String.valueOf(engNames[0].charAt(0)).toUpperCase()
                            .charAt(0);
                    headerName[1] = String
                            .valueOf(engNames[engNames.length - 1].charAt(0))
                            .toUpperCase().charAt(0);
                } else if (engNames.length == 1) {
                    headerName[0] = String.valueOf(engNames[0].charAt(0)).toUpperCase()
                            .charAt(0);
                    headerName[1] = 0;
                } else {
                    return original.trim().substring(0, 1);
                }
            }

            // A zero second slot marks a single-letter tile; otherwise both chars form a
            // two-character string.
            if (headerName[1] == 0) {
                tile = String.valueOf(headerName[0]);
            } else {
                tile = String.valueOf(headerName);
            }
        }

        return tile;
    }

    private static char getLastCharactorNotLetter(String name) {
        char ret = 0;
        if (name != null) {
            for (int i = name.length() - 1; i >= 0; --i) {
                String c = name.substring(i, i + 1);
                if (c.compareTo("\u4e00") > 0
                        && c.compareTo("\u9fa5") < 0) {
                    ret = name.charAt(i);
                    return ret;
                }
            }
            return name.charAt(0);
        }
        return ret;
    }

    private static char getFirstCharactor(String detailName) {
        char ret = 0;
        if (detailName != null && !detailName.isEmpty()) {
            String reg = "/^([a-zA-Z]*).*/";
            String temp = detailName.replace(reg, "$1");
            ret = temp.isEmpty() ? detailName.charAt(0) : temp.charAt(0);
        }
        return ret;
    }

    /**
     * Reads the six raw files character by character. A character present in several files keeps
     * the index of the last file read, and line breaks are stored as keys too. Without an
     * application instance the map stays empty but non-null, and no tile provider is initialized.
     */
    public static void loadHeaderNamesFromFile() {
        HeaderNames = new HashMap<String, Integer>();
        int[] fileIds = {
                R.raw.headername1, R.raw.headername2,
                R.raw.headername3, R.raw.headername4,
                R.raw.headername5, R.raw.headername6
        };
        EmailApplication app = EmailApplication.getInstance();
        Resources res = null;
        if (app != null) {
            res = app.getApplicationContext().getResources();
        }

        for (int index = 0; (res != null) && (index < fileIds.length); index++) {
            InputStream inputStream = res.openRawResource(fileIds[index]);
            InputStreamReader inputreader = new InputStreamReader(inputStream,
                    Charset.defaultCharset());
            BufferedReader buffreader = new BufferedReader(inputreader);

            try {
                int nextCh;
                char ch;
                while ((nextCh = buffreader.read()) != -1) {
                    ch = (char) nextCh;
                    HeaderNames.put(String.valueOf(ch), index + 1);
                }
                buffreader.close();
                inputStream.close();
            } catch (IOException e) {
                LogUtils.e("debug", e.toString());
            }
        }
        if (app != null) {
            LetterTileProvider.initVariables(app.getApplicationContext());
        }
    }

    /**
     * Requires a non-null key. After loading, a key in the CJK range that is found in the map
     * returns its group. Anything else uses the hash formula, e.g. "A" has hash 65, 65 % 6 = 5,
     * plus 1 gives 6.
     */
    public static Integer getColorByHeaderName(String key) {
        Integer color;

        if (null == HeaderNames) {
            // if fail to load file, then use default algorithm.
            color = Math.abs(key.hashCode()) % 6;
        } else {
            if (key.compareTo("\u4e00") > 0
                    && key.compareTo("\u9fa5") < 0) {
                color = HeaderNames.get(key);
                if (color != null) {
                    return color;
                }
            }

            // using fomula to get color
            color = Math.abs(key.hashCode()) % 6 + 1;
        }

        return color;
    }

}
