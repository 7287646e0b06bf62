/*
 * Keeps app settings in one private SharedPreferences file named "configs", shared through a
 * single lazily created instance. The save overloads write through one shared editor and commit
 * right away. The getValue overloads read back from the same preferences, returning the caller's
 * default when the key is absent.
 */
package com.brivavio.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class Configs {
	
	private static final String CONFIG_NAME = "configs";
	/**
	 * Created on the first getInstance call, so that call's Context picks the preferences and any
	 * later Context is ignored.
	 */
	private static Configs mConfigs = null;	
	private SharedPreferences mSPConfig = null;
	/**
	 * Created once in the constructor and reused by every save, so each put is committed before
	 * save returns.
	 */
	private SharedPreferences.Editor mEdtConfigs;
	
	
	private Configs(Context context){
		mSPConfig = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
		mEdtConfigs = mSPConfig.edit();
	}
	
	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized  Configs getInstance(Context context) {
		if(mConfigs == null){
			mConfigs = new Configs(context);			
		}
		
		return mConfigs;
	}
	
	public void save(String key, boolean value){
		mEdtConfigs.putBoolean(key, value);
		// commit writes synchronously; its success result is discarded here.
		mEdtConfigs.commit();
	}
	
	public void save(String key, float value){
		mEdtConfigs.putFloat(key, value);
		mEdtConfigs.commit();
	}
	
	public void save(String key, int value){
		mEdtConfigs.putInt(key, value);
		mEdtConfigs.commit();
	}
	
	public void save(String key, long value){
		mEdtConfigs.putLong(key, value);
		mEdtConfigs.commit();
	}
	
	public void save(String key, String value){
		mEdtConfigs.putString(key, value);
		mEdtConfigs.commit();
	}
	
	public void save(String key, Set<String> value){
		mEdtConfigs.putStringSet(key, value);
		mEdtConfigs.commit();
	}
	
	
	
	public int getValue(String key, int defValue){
		return mSPConfig.getInt(key, defValue);
	}
	
	public boolean getValue(String key, boolean defValue){
		return mSPConfig.getBoolean(key, defValue);
	}
	
	public long getValue(String key, long defValue){
		return mSPConfig.getLong(key, defValue);
	}
	
	public String getValue(String key, String defValue){
		return mSPConfig.getString(key, defValue);		
	}
	
	public Set<String> getValue(String key, Set<String> defValue){
		return mSPConfig.getStringSet(key, defValue);		
	}
	
	public float getValue(String key, float defValue){
		return mSPConfig.getFloat(key, defValue);		
	}
	
	
}
