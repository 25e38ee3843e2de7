/*
 * Turns strings into lowercase 32-character hexadecimal MD5 digests: md5 hashes the string as
 * given, and md5Sign first appends a user ID and a fixed suffix to a time string. Both use the
 * platform default charset and return an empty string if MD5 is unavailable.
 */
package com.game.gp.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
	//MD5 摘要（十六进制）
	public static String md5(String pwd_str) {
		String pwd_md5_str = new String(); 
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(pwd_str.getBytes());
			byte b[] = md.digest();
			int i;
			StringBuffer buf = new StringBuffer("");  
			for (int offset=0; offset<b.length; offset++) {
				i = b[offset];
				// Java bytes are signed, so adding 256 maps them to 0–255, e.g. byte -1 becomes
				// 255 and prints as ff; values below 16 get a leading zero, so 10 prints as 0a,
				// keeping every byte two digits.
				if(i<0)
					i+= 256;
				if(i<16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			pwd_md5_str=buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return pwd_md5_str;
	}
	
	
	/**
	 * 用时间、用户 ID 和固定盐值拼接后取 MD5 作为签名
	 */
	public static String md5Sign(String time,String userId) {   
		StringBuffer sb = new StringBuffer();
		// The order is time, then userId, then the suffix, with no separator, so "12" with "3" and
		// "1" with "23" hash alike.
		sb.append(time).append(userId).append("YOUR_SIGN_SALT");
		String pwd_str=sb.toString();
		
		String pwd_md5_str = new String(); 
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(pwd_str.getBytes());
			byte b[] = md.digest();
			int i;
			StringBuffer buf = new StringBuffer("");  
			for (int offset=0; offset<b.length; offset++) {
				i = b[offset];
				if(i<0)
					i+= 256;
				if(i<16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			pwd_md5_str=buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return pwd_md5_str;
	}
	
	
}
