/*
 * Converts a string to uppercase, toneless pinyin, spelling each character on its own and copying
 * characters that have no reading.
 */
package com.cyletec.gift.utils;

import android.annotation.SuppressLint;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public final class PinyinUtils
{
    @SuppressLint("DefaultLocale")
	public static String chineseToSpell(String chineseStr)
        throws BadHanyuPinyinOutputFormatCombination
    {
        StringBuffer result = new StringBuffer();
        
        HanyuPinyinOutputFormat spellFormat = new HanyuPinyinOutputFormat();
        // Uppercase output lets ContactSort and GetGroupChild compare initials directly with
        // uppercase group names.
        spellFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        spellFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (char c : chineseStr.toCharArray())
        {
            // Characters with code 128 or below are copied as they are.
            if (c > 128)
            {
                String[] spells = PinyinHelper.toHanyuPinyinStringArray(c, spellFormat);
                // non-Chinese characters have no pinyin and are kept as they are
                if (spells != null && spells.length > 0)
                {
                    // A character with several readings takes the first one the library lists.
                    result.append(spells[0]);
                }
                else
                {
                    result.append(c);
                }
            }
            else
            {
                result.append(c);
            }
        }
        // The final uppercase also covers the copied ASCII, so "b1" becomes "B1".
        return result.toString().toUpperCase();
    }
}
