/*
 * Streams a file through MD5 and hex-encodes byte arrays in uppercase. fileMd5 returns an empty
 * string when the file is null or cannot be read, because the digest stays null and toHex maps
 * null to "".
 */
package obnerix;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {
	/**
	 * 获取文件的MD5值
	 */
	public static String fileMd5(final File file) {
		byte[] digest = null;
		InputStream digestInputStream = null;
		try {
			if (file !=null){
				FileInputStream fis = new FileInputStream(file);
				MessageDigest md5 = MessageDigest.getInstance("MD5");
				// MD5的计算结果会存在MessageDigest对象中
				digestInputStream = new DigestInputStream(fis, md5);
				byte[] buffer = new byte[256 * 1024];
				int length;
				// Each read through the DigestInputStream also updates the digest, so the loop
				// only has to drain the stream until read returns -1.
				do {
					length = digestInputStream.read(buffer);
				} while (length > 0);

				// 获取最终的MessageDigest
				md5 = ((DigestInputStream) digestInputStream).getMessageDigest();
				digest = md5.digest();
			}
		} catch (NoSuchAlgorithmException | IOException ex) {
			ex.printStackTrace();
		} finally {
			if (digestInputStream !=null) {
				try {
					// 关闭输入流
					digestInputStream.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		return toHex(digest);
	}

	/**
	 * 转化为16进制的字符串
	 */
	public static String toHex(byte[] by) {
		if (by == null) {
			return "";
		}
		int len = by.length;
		if (len <= 0) {
			return "";
		}
		// Two characters per byte, so a 16-byte MD5 becomes 32 characters.
		char result[] = new char[len << 1];
		int n1;
		for (int i = 0, c = 0; i < len; i++) {
			n1 = by[i];
			// The byte is sign-extended to int, so masking after the shift keeps only one nibble:
			// 0xAB is -85, (-85 >> 4) & 0xf is 10 giving 'A', and -85 & 0xf is 11 giving 'B'.
			result[c++] = HEX_DIGITS[n1 >> 4 & 0xf];
			result[c++] = HEX_DIGITS[n1 & 0xf];
		}

		return new String(result);
	}

	public static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
			'E', 'F' };
}
