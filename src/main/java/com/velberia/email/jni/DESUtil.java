/*
 * Wraps DESCoder with a fixed key and salt. encode and EncodedKeySpec encrypt a string and Base64
 * it, and decode reverses that after an optional MD5 check. encodeMd5 gives the salted MD5 in
 * lowercase hex, while decode compares against uppercase. Failures are logged, and a default value
 * is returned.
 */
package com.velberia.email.jni;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DESUtil {

	public static String getinfo(String context, String md5) {
		return "";
	}

	// 解密
	public static String decode(String context, String md5) {
		// Starts as the input, so a failed check or any exception returns the text unchanged.
		String result=context;
		try {
			String computedMd5 = getStringMD5String(context+getTag(""));
			// A null md5 skips the check; otherwise md5 must equal the uppercase hex of the MD5 of
			// context plus salt.
			if(md5==null||(computedMd5.toUpperCase()).equals(md5)) {
				byte[] oriCodeArr = DESCoder.decryptBASE64(context);
				byte[] deCodeArr = DESCoder.decrypt(oriCodeArr, getKey(""));
				result = new String(deCodeArr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			return result;
		}
	}

	// 加密
	public static String encode(String context) {
		// An empty string is returned when encryption fails.
		String result="";
		try {
			// Uses the platform default charset, as decode does when building its result.
			byte[] oriCodeArr = context.getBytes();
			byte[] enCodeArr = DESCoder.encrypt(oriCodeArr, getKey(""));
			result = DESCoder.encryptBASE64(enCodeArr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String getMd5(String context) {
		return "";
	}

	public static String encodeMd5(String context) {
		String result="";
		try {
			result = getStringMD5String(context+getTag(""));
		}catch (Exception e){
			e.printStackTrace();
		}
		return result;
	}

	public static String EncodedKeySpec(String data) {
		String keyString = getKey("");
		// Unlike encode, a failure here returns "err".
		String code = "err";
		byte[] data_code = data.getBytes();
		try {
			byte[] inputData = DESCoder.encrypt(data_code, keyString);
			code = DESCoder.encryptBASE64(inputData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}

	private static char[] md5Chars = new char[] { '0', '1', '2', '3', '4',
			'5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	private static String bufferToHex(byte bytes[]) {
		return bufferToHex(bytes, 0, bytes.length);
	}

	private static String bufferToHex(byte bytes[], int m, int n) {
		StringBuffer stringbuffer = new StringBuffer(2 * n);
		int k = m + n;
		for (int l = m; l < k; l++) {
			appendHexPair(bytes[l], stringbuffer);
		}
		return stringbuffer.toString();
	}

	private static void appendHexPair(byte bt, StringBuffer stringbuffer) {
		// The byte is widened to int before masking, so both indexes fall in 0 to 15; for example,
		// 0xA7 gives 'a' then '7'.
		char c0 = md5Chars[(bt & 0xf0) >> 4];
		char c1 = md5Chars[bt & 0xf];
		stringbuffer.append(c0);
		stringbuffer.append(c1);
	}

	public static String getStringMD5String(String str){

		String outString = null;
		byte[] encodeByte = str.getBytes(Charset.forName("utf-8"));
		// 获得MD5摘要算法的 MessageDigest 对象
		MessageDigest mdInst;
		try {
			mdInst = MessageDigest.getInstance("MD5");
			// 使用指定的字节更新摘要
			mdInst.update(encodeByte);
			byte[] md = mdInst.digest();

			// A 16-byte MD5 digest yields a 32-character lowercase string.
			final int j = md.length;
			final char str_Chars[] = new char[j << 1];
			int k = 0;
			for (int i = 0; i < j; i++) {
				final byte byte0 = md[i];
				str_Chars[k++] = md5Chars[(byte0 & 0xf0) >>> 4];
				str_Chars[k++] = md5Chars[byte0 & 0xf];
			}
			outString = new String(str_Chars);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return outString;
	}

	public static String getBack(String context, String msg) {
		return "YOUR_DES_KEY";
	}

	public static String getKey(String context) {
		return "YOUR_DES_KEY";
	}

	public static String getTag(String context) {
		return "YOUR_MD5_SALT";
	}

	public static String getMd5Code(String baseStr) {
		return "";
	}

}
