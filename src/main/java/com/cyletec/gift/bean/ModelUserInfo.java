/*
 * Persists the signed-in user's core fields to shared preferences through PreferenceUitl and
 * rebuilds a ModelUser from them. savePreferentceUser writes six keys and getData reads the same
 * six keys back, so a key renamed in one must be renamed in the other. The remaining getters read
 * any key the caller names, with a fixed default for each type.
 */
package com.cyletec.gift.bean;

import android.content.Context;

import com.cyletec.gift.utils.PreferenceUitl;

public class ModelUserInfo {
	 /**
	  * Set by the constructor and used by every instance method; the static save method takes its
	  * own context instead.
	  */
	 Context context;

	public ModelUserInfo(Context context)
	{
		this.context=context;
	}

	public static void savePreferentceUser(Context context, ModelUser user) {				
			PreferenceUitl.setSharedPre(context, "mid", user.getMid());
			PreferenceUitl.setSharedPre(context, "access_token",user.getC_token());

			PreferenceUitl.setSharedPre(context, "avatar_url",user.getAvatarBig());
			PreferenceUitl.setSharedPre(context, "nickname",user.getRealname());
			PreferenceUitl.setSharedPre(context, "phone",user.getPhone());
			PreferenceUitl.setSharedPre(context, "email",user.getEmail());

	}

	/**
	 * Each call builds a new ModelUser; fields outside the six stored keys keep their class
	 * defaults.
	 */
	public  ModelUser getData() {		
		ModelUser info=new ModelUser();
		info.setMid(PreferenceUitl.getSharedPreInt(context, "mid",0));
		info.setC_token(PreferenceUitl.getSharedPre(context, "access_token"));
		info.setAvatarBig(PreferenceUitl.getSharedPre(context, "avatar_url"));
		info.setRealname(PreferenceUitl.getSharedPre(context, "nickname"));
		info.setPhone(PreferenceUitl.getSharedPre(context, "phone"));
		info.setEmail(PreferenceUitl.getSharedPre(context, "email"));

		return info;
	}

	public String getDataFromSharedpre(String whichdata){

		return PreferenceUitl.getSharedPre(context, whichdata,"");
	}

    public int getSharedPreInt(String whichdata){

       return PreferenceUitl.getSharedPreInt(context, whichdata,0);
    }

	public Long getAuthTimeFromSharedpre(String whichdata){

		return PreferenceUitl.getSharedPre(context, whichdata,0L);
	}
	public boolean getUserIdentitySharedpre(String whichdata){
		return PreferenceUitl.getSharedPre(context, whichdata,false);
	}
}
