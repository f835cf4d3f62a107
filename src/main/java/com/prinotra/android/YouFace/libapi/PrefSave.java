/*
 * Wraps Android SharedPreferences in static helpers over four private preference files. One
 * general file holds string, int, long and counter values, and one file each holds Instagram,
 * Facebook and GPlus session data. init must be called with a Context before any other method,
 * because every accessor reads the shared static context. The general getters and setters catch
 * exceptions and print them, so a failed read returns null or 0 instead of throwing. The
 * per-service file getters and resetInsta have no such guard. Every write uses commit, which
 * finishes writing before it returns.
 */
package com.prinotra.android.YouFace.libapi;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * <pre>
 * PREFERENCES_SHARED_FILE_NAME 쉐어드프리퍼런스 파일명 관리한다.
 * </pre>
 */
public class PrefSave{
	// App 공용 Preferences 파일
	private static final String PREFERENCES_SHARED_FILE_NAME = "AppPrefSave";
	/**
	 * Each service has its own file, so its reset methods can clear that service's data without
	 * touching the general file or the other services.
	 */
	private static final String INSTAGRAM_SHARED_FILE_NAME = "InstaSave";
	private static final String FACEBOOK_SHARED_FILE_NAME = "FacebookSave";
	private static final String GPLUS_SHARED_FILE_NAME = "GPlusSave";
	
	/**
	 * Created lazily by getInstance. Every accessor here is static, so this instance holds no
	 * state.
	 */
	public static PrefSave instance = null;
	/**
	 * Set only by init. Every accessor dereferences it, so it must be non-null before the first
	 * read or write.
	 */
	private static Context context = null;

	public PrefSave() {
	}

	/**
	 * Must run before any other call. A later call replaces the stored context for all accessors.
	 */
	public static void init(Context context) {
	    PrefSave.context = context;
	}
	
	/**
	 * Creates the instance on the first call and returns that same object on later calls.
	 */
	public static PrefSave getInstance() {
		if (instance == null) {
		    instance = new PrefSave();
		}
		return instance;
	}
	
	/**
	 * Returns the stored string, or null when the key is absent or the read throws, for example
	 * when init was never called.
	 */
	public static String getStr(final String key) {
    	String value = null;
    	try {
	        value = context.getSharedPreferences(PREFERENCES_SHARED_FILE_NAME, Context.MODE_PRIVATE).getString(key, null);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return value;
    }
    
    /**
     * Stores the value under key in the general file. The boolean result of commit is ignored, so
     * a failed write goes unnoticed here.
     */
    public static void setStr(final String key, final String value) {
    	try {
    		SharedPreferences.Editor edit = context.getSharedPreferences(PREFERENCES_SHARED_FILE_NAME, Context.MODE_PRIVATE).edit();
    		edit.putString(key, value);
	        edit.commit();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
	
	
	/**
	 * Returns defValue when the key is absent, but 0 when the read throws. For example, a key
	 * stored as a string makes getInt throw, and since value starts at 0 and is not reassigned, 0
	 * comes back.
	 */
	public static int getInt(final String key, final int defValue) {
    	int value = 0;
    	try {
    		value = context.getSharedPreferences(PREFERENCES_SHARED_FILE_NAME, Context.MODE_PRIVATE).getInt(key, defValue);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return value;
    }

	 /**
	  * The value is stored as an int, so only getInt and getUpdateInt read it back. getStr on this
	  * key throws inside and returns null.
	  */
	 public static void setInt(final String key, final int value) {
	    	try {
	    		SharedPreferences.Editor edit = context.getSharedPreferences(PREFERENCES_SHARED_FILE_NAME, Context.MODE_PRIVATE).edit();
	    		edit.putInt(key, value);
	    		edit.commit();
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
	    }
	 /**
	  * Same pattern as getInt: defValue for a missing key, 0 if the read throws.
	  */
	 public static long getLong(final String key, final long defValue) {
	    	long value = 0;
	    	try {
	        	value = context.getSharedPreferences(PREFERENCES_SHARED_FILE_NAME, Context.MODE_PRIVATE).getLong(key, defValue);
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
	        return value;
	    }
	    
	    public static void setLong(final String key, final long value) {
	    	try {
	    		SharedPreferences.Editor edit = context.getSharedPreferences(PREFERENCES_SHARED_FILE_NAME, Context.MODE_PRIVATE).edit();
	    		edit.putLong(key, value);
	    		edit.commit();
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
	    } 
	 /**
	  * Increments a stored counter and returns the new value. An absent key counts as 0, so the
	  * first call stores and returns 1 and the second returns 2. If the read throws, 0 is returned
	  * and nothing is written.
	  */
	 public static int getUpdateInt(final String key) {
	    	int i = 0;
	    	try {
	    		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_SHARED_FILE_NAME, Context.MODE_PRIVATE);
	    		i = preferences.getInt(key, 0)+1;
	        	SharedPreferences.Editor edit = preferences.edit();
	        	edit.putInt(key, i);
	        	edit.commit();
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
	        return i;
	    }
	    
	    // Instagram instance
	    public static SharedPreferences getInstaShared() {
	        // Opened on each call. The Instagram getters below call this outside any try/catch, so
	        // they throw if init was never called.
	        return context.getSharedPreferences(INSTAGRAM_SHARED_FILE_NAME, Context.MODE_PRIVATE);
	    }

	    /**
	     * Replaces only the token and leaves the stored user ID and names unchanged.
	     */
	    public static void saveInstaAccessToken(final String token) 
	    {
	        try {
	            final SharedPreferences.Editor edit = getInstaShared().edit();
	    		edit.putString("Insta_Token", token);
	    		edit.commit();
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
	        
	    }

	    public static String getInstaAccessToken() {
	        return getInstaShared().getString("Insta_Token", null);
	    }
	    
	    /**
	     * Prefers the full name and falls back to the user name when the full name is missing or
	     * empty. Returns null if neither is stored.
	     */
	    public static String getInstaName() {
	    	String name = getInstaShared().getString("Insta_Fullname", null);
	    	if(name == null || name.isEmpty()) {
	    		name = getInstaShared().getString("Insta_Username", null);
	    	}
	    	return name;
		}

	    /**
	     * All four session keys are written in a single commit, so they are stored together.
	     */
	    public static void saveInstaSession(final String token, final String userid, final String username, final String fullname) 
	    {
	    	try {
	            final SharedPreferences.Editor edit = getInstaShared().edit();
	    		edit.putString("Insta_Token", token);
	    		edit.putString("Insta_UserID", userid);
	    		edit.putString("Insta_Username", username);
	    		edit.putString("Insta_Fullname", fullname);
	    		edit.commit();
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
	    }
	    
	    /**
	     * Removes only the four session keys and keeps any other entries in the Instagram file.
	     */
	    public static void resetInstaSession() 
	    {
	    	try {
	            final SharedPreferences.Editor edit = getInstaShared().edit();
	    		edit.remove("Insta_Token");
	    		edit.remove("Insta_UserID");
	    		edit.remove("Insta_Username");
	    		edit.remove("Insta_Fullname");
	    		edit.commit();
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
	    }
	    /**
	     * Clears every key in the Instagram file. Unlike the other reset methods it has no
	     * try/catch, so a failure reaches the caller.
	     */
	    public static void resetInsta() {
	    	final SharedPreferences.Editor edit = getInstaShared().edit();
	        edit.clear();
	        edit.commit();
	    }
	    
	 // Facebook instance
	    public static SharedPreferences getFacebookShared() {
	        return context.getSharedPreferences(FACEBOOK_SHARED_FILE_NAME, Context.MODE_PRIVATE);
	    }

	    public static String getFacebookName() {
	    	String name = getFacebookShared().getString("Facebook_Fullname", null);
	    	if(name == null || name.isEmpty()) {
	    		name = getFacebookShared().getString("Facebook_Username", null);
	    	}
	    	return name;
		}
	    
	    /**
	     * Defaults to an empty string rather than null, unlike the name getters.
	     */
	    public static String getFacebookUserID() {
	    	return getFacebookShared().getString("Facebook_UserID", "");
		}

	    /**
	     * Stores the three keys that getFacebookUserID and getFacebookName read back. Facebook
	     * keeps no token here.
	     */
	    public static void saveFacebookSession(final String userid, final String username, final String fullname) 
	    {
	    	try {
	            final SharedPreferences.Editor edit = getFacebookShared().edit();
	    		edit.putString("Facebook_UserID", userid);
	    		edit.putString("Facebook_Username", username);
	    		edit.putString("Facebook_Fullname", fullname);
	    		edit.commit();
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
	    }
	    
	    public static void resetFacebookSession() 
	    {
	    	try {
	            final SharedPreferences.Editor edit = getFacebookShared().edit();
	    		edit.remove("Facebook_UserID");
	    		edit.remove("Facebook_Username");
	    		edit.remove("Facebook_Fullname");
	    		edit.commit();
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
	    }
	    
	    /**
	     * Clears the whole Facebook file, whereas resetFacebookSession removes only the three
	     * session keys.
	     */
	    public static void resetFacebook() {
	    	try {
	            final SharedPreferences.Editor edit = getFacebookShared().edit();
	            edit.clear();
	            edit.commit();
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
	    }
	    
	 // GPlus instance
	    public static SharedPreferences getGPlusShared() {
	        return context.getSharedPreferences(GPLUS_SHARED_FILE_NAME, Context.MODE_PRIVATE);
	    }

	    /**
	     * Same fallback as getInstaName: full name, then user name, then null.
	     */
	    public static String getGPlusName() {
	    	String name = getGPlusShared().getString("GPlus_Fullname", null);
	    	if(name == null || name.isEmpty()) {
	    		name = getGPlusShared().getString("GPlus_Username", null);
	    	}
	    	return name;
		}
	    
	    public static void saveGPlusSession(final String userid, final String username, final String fullname) 
	    {
	    	try {
	            final SharedPreferences.Editor edit = getGPlusShared().edit();
	    		edit.putString("GPlus_UserID", userid);
	    		edit.putString("GPlus_Username", username);
	    		edit.putString("GPlus_Fullname", fullname);
	    		edit.commit();
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
	    }
	    
	    public static void resetGPlusSession() 
	    {
	    	try {
	            final SharedPreferences.Editor edit = getGPlusShared().edit();
	    		edit.remove("GPlus_UserID");
	    		edit.remove("GPlus_Username");
	    		edit.remove("GPlus_Fullname");
	    		edit.commit();
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
	    }
	    
	    /**
	     * Clears the whole GPlus file, whereas resetGPlusSession removes only its three keys.
	     */
	    public static void resetGPlus() {
	    	try {
	            final SharedPreferences.Editor edit = getGPlusShared().edit();
	            edit.clear();
	            edit.commit();
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
	    }
	   
	    
}
