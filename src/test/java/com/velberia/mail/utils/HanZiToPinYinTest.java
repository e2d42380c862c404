package com.velberia.mail.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class HanZiToPinYinTest {

    @Test
    public void namesSortByPinyinAndAreFoundByFullPinyinOrInitials() {
        // The contact list is ordered by the stored pinyin (toPinYin, lower-cased).
        List<String> names = new ArrayList<>(Arrays.asList("张伟", "bob", "李娜", "Alice", "王芳"));
        names.sort(Comparator.comparing((String n) -> HanZiToPinYin.toPinYin(n).toLowerCase()));
        assertEquals(Arrays.asList("Alice", "bob", "李娜", "王芳", "张伟"), names);

        // The search keys of "张伟": full pinyin and initials.
        assertEquals("zhangwei", HanZiToPinYin.toPinYin("张伟"));
        assertEquals("zw", HanZiToPinYin.getFirstHanyuPinyin("张伟"));
    }

    @Test
    public void otherCharactersStayAndUmlautIsV() {
        assertEquals("Tom lv3", HanZiToPinYin.toPinYin("Tom 吕3"));
        assertEquals("Tom l3", HanZiToPinYin.getFirstHanyuPinyin("Tom 吕3"));
        assertEquals("", HanZiToPinYin.toPinYin(null));
    }
}
