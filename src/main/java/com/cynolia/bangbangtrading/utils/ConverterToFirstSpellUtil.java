/*
 * Builds an initials string from Chinese text: each character above code 128 is looked up in
 * pinyin4j with lowercase, toneless output, and the first letter of its first reading is appended.
 * Anything else, or a character with no reading, is copied through unchanged.
 */
package com.cynolia.bangbangtrading.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音首字母: each Chinese character becomes the first letter of its (first) pinyin reading;
 * other characters are kept.
 */
public class ConverterToFirstSpellUtil {

    public static String converterToFirstSpell(String chines) {
        StringBuilder pinyinName = new StringBuilder();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (char c : chines.toCharArray()) {
            String[] pinyins = null;
            // ASCII letters, digits and punctuation skip the lookup and are copied as they are.
            if (c > 128) {
                try {
                    pinyins = PinyinHelper.toHanyuPinyinStringArray(c, defaultFormat);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    // A bad format leaves pinyins null, so the character itself is appended.
                    e.printStackTrace();
                }
            }
            if (pinyins != null && pinyins.length > 0) {
                pinyinName.append(pinyins[0].charAt(0));
            } else {
                pinyinName.append(c);
            }
        }
        return pinyinName.toString();
    }
}
