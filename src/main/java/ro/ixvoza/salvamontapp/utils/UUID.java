/*
 * Generates identifiers. Id returns a random UUID string. newId hashes that string plus the
 * current time in milliseconds with MD5 into 32 uppercase hex characters, or returns null if MD5
 * is unavailable.
 */
package ro.ixvoza.salvamontapp.utils;

import android.content.Context;
import android.text.format.Time;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UUID {
	public static String Id(final Context ctx) {
		return java.util.UUID.randomUUID().toString();
	}

	public static String newId(final Context ctx) {
		Time time = new Time();
		time.setToNow();
		String a = Id(ctx) + time.toMillis(false);

		MessageDigest m;
		try {
			m = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
		// Every character is ASCII, so a.length() equals the byte count.
		m.update(a.getBytes(), 0, a.length());
		byte[] digest = m.digest();
		StringBuilder hexString = new StringBuilder();
		for (byte element : digest) {
			int number = element & 0xFF;
			// Pads values 0 to 15, so 0x0A becomes "0a" and each byte yields exactly two digits.
			if (number <= 0xF)
				hexString.append("0");
			hexString.append(Integer.toHexString(number));
		}
		hexString = new StringBuilder(hexString.toString().toUpperCase());

		return hexString.toString();
	}
}
