/*
 * Turns byte arrays into lowercase hex text and back in plain Java, while every encrypt, decrypt,
 * key, check and digest method passes its arguments straight to the JniLib1596007582 native
 * library and casts the result. The encrypt and decrypt overloads take a password string, a byte
 * array or a string array as key, or no key in the Fixed variants. The password overloads are
 * private and are reached only through encryptForKey and decryptForKey. Nothing is kept between
 * calls.
 */
package com.icbc.mims.thirdparty.filter.util;

import com.bangcle.andJni.JniLib1596007582;

public class MimsDes {

	
	private static final String FIXED_KEY = "FIXED_KEY_PLACEHOLDER";
	private static final String CHARSET = "UTF-8";
	
	public static final String TEST_STRING = "abc123";
	
	/**
	 * Formats each byte with %02x, so a negative byte still gives exactly two digits: {0x0A, -1}
	 * gives "0aff", and an empty array gives an empty string.
	 */
	public static String getHexString(byte[] a) 
	{

		StringBuilder sb = new StringBuilder();
        for (byte b : a) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
	}
	
	/**
	 * Reads two hex digits per output byte, high nibble first, so "0aFF" gives {0x0a, 0xff}. The
	 * length is halved with integer division, so an odd trailing character is dropped. Unlike
	 * getHexString, this method needs an instance.
	 */
	public byte[] getBytesFromHex(String input)
	{
		input = input.toLowerCase();
		byte[] output = new byte[input.length() / 2];
		
		int k = 0;
		for (int i = 0; i < output.length; i++)
		{
			byte high = (byte)(Character.digit(input.charAt(k), 16) & 0xff);
			byte low = (byte)(Character.digit(input.charAt(k+1), 16) & 0xff);			
			byte val = (byte) (high << 4 | low);
			output[i] = val;
			k += 2;

		}
		
		return output;
		
	}
	
	/**
	 * Public way in to the private password-keyed encrypt; decryptForKey below does the same for
	 * decrypt.
	 */
	public static String encryptForKey(String args, String password) {
		return encrypt(args, password);
	}

	public static String decryptForKey(String result, String password) {
		return decrypt(result, password);
	}
	
	// The remaining operations are dispatched to native code by index.
	public static boolean checkTest(String inputTest, String[] key) {
		return JniLib1596007582.cZ(inputTest, key, 2227);
	}
	
	private static String decrypt(String input,String psw) {
		return (String) JniLib1596007582.cL(input, psw, 2228);
	}
	
	private static String decrypt(String input, byte[] key) {
		return (String) JniLib1596007582.cL(input, key, 2229);
	}
	
	public static String decrypt(String input, String[] DynamicKey) {
		return (String) JniLib1596007582.cL(input, DynamicKey, 2230);
	}
	
	public static String decryptFixed(String input) {
		return (String) JniLib1596007582.cL(input, 2231);
	}
	
	private static String encrypt(String input,String psw) {
		return (String) JniLib1596007582.cL(input, psw, 2232);
	}
	
	private static String encrypt(String input, byte[] key) {
		return (String) JniLib1596007582.cL(input, key, 2233);
	}
	
	public static String encrypt(String input, String[] DynamicKey) {
		return (String) JniLib1596007582.cL(input, DynamicKey, 2234);
	}

	public static String encryptFixed(String input) {
		return (String) JniLib1596007582.cL(input, 2235);
	}

	public static String getKey(String[] DynamicKey) {
		return (String) JniLib1596007582.cL(DynamicKey, 2236);
	}

	public static String getMD5Data(String str) {
		return (String) JniLib1596007582.cL(str, 2237);
	}

	private static String rule(String key, String key2, String key3) {
		return (String) JniLib1596007582.cL(key, key2, key3, 2239);
	}

	public static String getSHA1Data(String str) {
		return (String) JniLib1596007582.cL(str, 2238);
	}

}
