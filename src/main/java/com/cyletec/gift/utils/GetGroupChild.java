/*
 * Builds an alphabetic section index over users that already carry a pinyin name. getGroupName
 * collects distinct uppercase initials in encounter order. getGroupItemCount buckets users under
 * those initials and records each bucket size in a static array that getGroupitemcount returns.
 * getGroupitemcount therefore gives null until getGroupItemCount has run, and each run replaces
 * the array for all callers.
 */
package com.cyletec.gift.utils;

import com.cyletec.gift.bean.ModelUser;

import java.util.ArrayList;
import java.util.HashMap;

public class GetGroupChild
{
	/**
	 * Holds one size per group name, indexed like the list passed to getGroupItemCount.
	 */
	private static int[] arr;
	
	//获得groupname
	public static ArrayList<Character> getGroupName(ArrayList<ModelUser> infos)
	{
	    ArrayList<Character> groupname = new ArrayList<Character>();
	    char last = 0;
	    for (ModelUser info : infos)
	    {
	        // The first entry with no or empty pinyin ends the scan, so no later entry is grouped.
	        if (info.getName_pinyin() == null || info.getName_pinyin().length() == 0)
	            break;
            // A user is grouped only with a non-null real name and a first pinyin character that
            // is a letter or '#'.
            if (info.getRealname() != null && 
                   
                    isLetter(info.getName_pinyin().charAt(0)))
            {
                char c = Character.toUpperCase(info.getName_pinyin().charAt(0));
                // Comparing with the previous initial skips runs cheaply, and contains still
                // catches repeats that are not adjacent. Initials A, A, B, A give [A, B].
                if (last != c)
                {
                    last = c;
                    if (!groupname.contains(c))
                        groupname.add(Character.valueOf(last));
                }
            }
	    }
	    return groupname;
	}

    /**
     * Returns the uppercased initial for letters and '#', otherwise the raw first char. The pinyin
     * must be non-empty.
     */
    public static char getFirstGroupName(ModelUser info)
    {
        char c = info.getName_pinyin().charAt(0);
        if (isLetter(info.getName_pinyin().charAt(0)))
        {
            c = Character.toUpperCase(info.getName_pinyin().charAt(0));
        }
        return c;
    }
	
	static boolean isLetter(char c)
    {
        // '#' is accepted as a letter so it can head its own group.
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '#';
    }
	//获得每个组中item的数量
	public static HashMap<Character, ArrayList<ModelUser>> getGroupItemCount(ArrayList<ModelUser> infos,
	    ArrayList<Character> groupname)
	{
	    // The raw first character is compared with each group name, so pinyin must already be
	    // uppercase, as chineseToSpell produces. Cost is groups times users.
	    HashMap<Character, ArrayList<ModelUser>> groupitemcount = new HashMap<Character, ArrayList<ModelUser>>();
	    
	    arr = new int[groupname.size()];
	    for (int i = 0; i < groupname.size(); i++)
	    {
	        ArrayList<ModelUser> groupitemname = new ArrayList<ModelUser>();
	        for (ModelUser info : infos)
	        {
	            if (info.getName_pinyin() == null || info.getName_pinyin().length() == 0)
	                break;
	            char c = info.getName_pinyin().charAt(0);
	            if (c == groupname.get(i))
	            {
	                groupitemname.add(info);
	            }
	        }
	        // With groups [A, B] and initials A, B, A, arr becomes [2, 1].
	        arr[i] = groupitemname.size();
	        groupitemcount.put(groupname.get(i), groupitemname);
	    }
	    return groupitemcount;
	}
	
	public static int[] getGroupitemcount()
	{
	    return arr;
	}
}
