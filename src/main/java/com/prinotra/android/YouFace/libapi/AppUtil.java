package com.prinotra.android.YouFace.libapi;

import java.math.BigInteger;
import java.security.MessageDigest;

public class AppUtil {

	/**
	 * MD5 digest of the UTF-8 string as 32 lowercase hex digits; null if it can't be made.
	 */
	public static String getMD5String(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			// Signum 1 keeps the digest positive, and %032x puts back leading zeros BigInteger
			// would drop.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
