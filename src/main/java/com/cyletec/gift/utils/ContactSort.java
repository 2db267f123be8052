/*
 * Sorts users or contacts by the uppercase pinyin of the first character of their name, storing
 * that pinyin on each item as it goes. Users with an empty real name are dropped into no list,
 * while contacts are all kept and sorted in place. Both comparators look only at the first pinyin
 * character, and Collections.sort is stable, so names sharing a letter keep their input order.
 */
package com.cyletec.gift.utils;

import android.content.Context;

import com.cyletec.gift.bean.ContactInfo;
import com.cyletec.gift.bean.ModelUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public final class ContactSort
{
	
	public static ArrayList<ModelUser> getAllSortUsers(Context context, ArrayList<ModelUser> infos)
	    throws BadHanyuPinyinOutputFormatCombination
	{
	    // A new list is built, so the caller's list is left unsorted.
	    ArrayList<ModelUser> result = new ArrayList<ModelUser>();
		
	    if (infos != null && infos.size() > 0)
	    {
	        
	        for (ModelUser contactinfo : infos)
	        {
	        	String name = contactinfo.getRealname();
        		if(CommonUtil.isEmpty(name))
        			continue;
        		// Only the first character is spelled, e.g. "Bob" gives "B".
        		String pinyin = PinyinUtils.chineseToSpell(name.substring(0, 1));
        		// The pinyin is written onto the caller's object, which GetGroupChild later reads.
        		contactinfo.setName_pinyin(pinyin);
	            result.add(contactinfo);
	        }
	        Collections.sort(result, new Comparator<ModelUser>()
	        {
	            public int compare(ModelUser f1, ModelUser f2)
	            {
	                char c1 = f1.name_pinyin.charAt(0);
	                char c2 = f2.name_pinyin.charAt(0);
	                
	                // Returns -1, 0 or 1 from the two chars.
	                return ((c1 == c2) ? 0 : ((c1 > c2) ? 1 : -1));
	            }
	            
	        });
	    }
	    return result;
	}
	
	
	public static ArrayList<ContactInfo> getAllSortContacts(Context context, ArrayList<ContactInfo> infos)
	    throws BadHanyuPinyinOutputFormatCombination
	{
	    // The input list itself is sorted and returned, and every contact needs a non-empty name.
	    ArrayList<ContactInfo> result = infos;
	    
	    for (ContactInfo contactinfo : result)
	    {
	        contactinfo.setName_pinyin(PinyinUtils.chineseToSpell("" +  contactinfo.getName().substring(0, 1)));
	    }
	    Collections.sort(result, new Comparator<ContactInfo>()
	    {
	        public int compare(ContactInfo f1, ContactInfo f2)
	        {
	            char c1 = f1.name_pinyin.charAt(0);
	            char c2 = f2.name_pinyin.charAt(0);
	            
	            return ((c1 == c2) ? 0 : ((c1 > c2) ? 1 : -1));
	        }
	        
	    });
	    return result;
	}
	

}
