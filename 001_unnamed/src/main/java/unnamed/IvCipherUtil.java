package unnamed;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class IvCipherUtil {

	private static final String[] STRINGS;

	static {
		// the class's string table is stored in two masked blocks
		String[] strings = new String[7];
		int next = decodeStrings("", '\u0014', 120, strings, 0);
		decodeStrings("", '\u0003', 83, strings, next);
		STRINGS = strings;
	}

	/**
	 * Splits the data into length-prefixed chunks and unmasks each one into the
	 * target array, starting at the given index. Returns the next free index.
	 */
	private static int decodeStrings(String data, char firstLength, int key,
			String[] target, int index) {
		int length = data.length();
		char chunkLength = firstLength;
		int pos = 0;
		while (true) {
			target[index++] = unmask(data.substring(pos, pos + chunkLength), key);
			pos += chunkLength;
			if (pos >= length) {
				return index;
			}
			chunkLength = data.charAt(pos);
			pos++;
		}
	}

	private static String unmask(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int i = 0;
		do {
			chars[i] ^= key ^ mask(i);
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	private static int mask(int index) {
		switch (index % 7) {
		case 0:
			return 40;
		case 1:
			return 101;
		case 2:
			return 72;
		case 3:
			return 98;
		case 4:
			return 25;
		case 5:
			return 64;
		default:
			return 83;
		}
	}

	public static String encrypt(String key, String initVector, String value) {
		try {
			key = (key != null ? key : CipherUtil.getDefaultKey());
			initVector = (initVector != null ? initVector : CipherUtil
					.getDefaultIv());
			IvParameterSpec iv = new IvParameterSpec(
					initVector.getBytes(STRINGS[4]));
			SecretKeySpec skeySpec = new SecretKeySpec(
					key.getBytes(STRINGS[4]), STRINGS[5]);

			Cipher cipher = Cipher.getInstance(STRINGS[6]);
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
			byte[] encrypted = cipher.doFinal(value.getBytes());

			return Base64.encodeBase64String(encrypted);
		} catch (Exception ex) {

			Log.logger.debug(Log.stackTrace(ex));
		}

		return null;
	}

	public static String decrypt(String key, String initVector,
			String encrypted) {
		try {
			key = (key != null ? key : CipherUtil.getDefaultKey());
			initVector = (initVector != null ? initVector : CipherUtil
					.getDefaultIv());
			IvParameterSpec iv = new IvParameterSpec(
					initVector.getBytes(STRINGS[2]));
			SecretKeySpec skeySpec = new SecretKeySpec(
					key.getBytes(STRINGS[4]), STRINGS[1]);

			Cipher cipher = Cipher.getInstance(STRINGS[0]);
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

			byte[] original = cipher.doFinal(Base64.decodeBase64(encrypted));

			return new String(original);
		} catch (Exception ex) {
			Log.logger.debug(Log.stackTrace(ex));
		}

		return null;
	}

	public static void main(String[] args) {
		String key = CipherUtil.getDefaultKey();
		try {
			System.out
					.println(key.getBytes(STRINGS[4]).length * 8);
		} catch (UnsupportedEncodingException e) {
			Log.logger.debug(Log.stackTrace(e));
		}

		System.out.println(decrypt(null, null,
				encrypt(null, null, STRINGS[3])));
	}
}
