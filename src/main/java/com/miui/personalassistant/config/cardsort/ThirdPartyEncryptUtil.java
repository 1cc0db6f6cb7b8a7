/*
 * Builds a sign by hashing type + uuid + a fixed salt with MD5 and returning it as lowercase hex.
 */
package com.miui.personalassistant.config.cardsort;

import java.security.MessageDigest;

public class ThirdPartyEncryptUtil {
    private final static String salt = "YOUR_SIGN_SALT";
    public static String getSign(String type, String uuid){
        return encryptMD5(type+uuid+salt);
    }
    public static String encryptMD5(String encryptNum){
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII input hashes as encoded
            // by that charset.
            byte[] encryptByte = md5.digest(encryptNum.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : encryptByte) {
                short hexValue = (short)(b & 0xFF);
                // Masking gives 0..255, and values below 16 get a leading "0" so each byte is two
                // hex digits (0x0a → "0a").
                if(hexValue<16){
                    sb.append("0");
                }
                sb.append(Integer.toHexString(hexValue));
            }
            return sb.toString();
        }catch (Exception e){
            throw new RuntimeException(e);
        }
    }
}
