/*
 * Static helpers that keep the signed-in user's session in preferences through Prefs under fixed
 * keys. save writes the id, access token, name, email and phone, and Logout writes null to the
 * same five keys. isLoggedIn treats a non-null user_id as a session. The class also sends a
 * display broadcast and reads an intro flag.
 */
package ro.ixvoza.salvamontapp.models;

import android.content.Context;
import android.content.Intent;

import ro.ixvoza.salvamontapp.utils.Prefs;

public class UserModel {

	public static void save(Context ctx, String id, String access_token, String name, String email, String phone){
		Prefs.setString(ctx, "user_id", id);
		Prefs.setString(ctx, "access_token", access_token);
		
		Prefs.setString(ctx, "user_name", name);
		Prefs.setString(ctx, "user_email", email);
		Prefs.setString(ctx, "user_phone", phone);
	}
	
	public static void Logout(Context ctx){
		Prefs.setString(ctx, "user_id", null);
		Prefs.setString(ctx, "access_token", null);
		
		Prefs.setString(ctx, "user_name", null);
		Prefs.setString(ctx, "user_email", null);
		Prefs.setString(ctx, "user_phone", null);
	}
	public static String getUserId(Context ctx){
		// The null default lets isLoggedIn and other callers tell a missing session apart; name,
		// email and phone default to an empty string instead.
		return Prefs.getString(ctx, "user_id", null);
	}
	public static String getUserName(Context ctx){
		return Prefs.getString(ctx, "user_name", "");
	}
	public static String getUserEmail(Context ctx){
		return Prefs.getString(ctx, "user_email", "");
	}
	public static String getUserPhone(Context ctx){
		return Prefs.getString(ctx, "user_phone", "");
	}
	
	public static String getFbUserId(Context ctx){
		return Prefs.getString(ctx, "fb_user_id", null);
	}
	public static String getUserAccessToken(Context ctx){
		return Prefs.getString(ctx, "access_token", null);
	}
	public static boolean isLoggedIn(Context ctx){
		return Prefs.getString(ctx, "user_id", null) != null;
	}

	
	//GMC
	public static void displayMessage(Context context, String message) {
        Intent intent = new Intent("ro.ixvoza.salvamontapp.gmc.DISPLAY_MESSAGE");
        // Receivers registered for this action read the text from the message extra.
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
    }
	
	//SHOW INTRO
	public static boolean showIntro(Context ctx){
		// This is true while show_intro1 is 0, including when that key has never been stored.
		return Prefs.getInt(ctx, "show_intro1", 0)==0;
	}

	public static void setUserPhone(Context ctx, String phone) {
		Prefs.setString(ctx, "user_phone", phone);
		
	}
	
}
