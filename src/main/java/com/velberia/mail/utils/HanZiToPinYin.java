package com.velberia.mail.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese characters to Hanyu Pinyin for the contacts' sort keys and search keys: each character
 * becomes its (first) reading in lower case, without tone marks and with "v" for "ü"; any other
 * character is kept as it is. "张三" gives "zhangsan", its initials "zs".
 */
public class HanZiToPinYin {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private HanZiToPinYin() {
    }

    /** Full pinyin of the text, readings joined with no separator; "" for null. */
    public static String toPinYin(String text) {
        return convert(text, false);
    }

    /** First letter of each character's reading; "" for null. */
    public static String getFirstHanyuPinyin(String text) {
        return convert(text, true);
    }

    private static String convert(String text, boolean initialsOnly) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length() * 3);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String reading = reading(c);
            if (reading == null) {
                sb.append(c);
            } else {
                sb.append(initialsOnly ? reading.substring(0, 1) : reading);
            }
        }
        return sb.toString();
    }

    private static String reading(char c) {
        if (c < 0x3400) {
            return null;
        }
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            return (readings == null || readings.length == 0) ? null : readings[0];
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return null;
        }
    }
}
