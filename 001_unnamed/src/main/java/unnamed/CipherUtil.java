/*
 * Encrypts and decrypts byte streams, files and strings with a javax.crypto Cipher whose key comes
 * from hashing a text key with MessageDigest. The algorithm names, default charset and error
 * messages all come from a string table that the static initializer builds once by unmasking
 * encoded blocks. Every public entry point ends in the stream-to-stream crypt method. The file
 * variants open streams around it, and the to-stream and to-string variants collect its output in
 * memory first. JCE and I/O failures are mostly wrapped in CipherException, but the string helpers
 * log them and return what they gathered.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.IOUtils;

public class CipherUtil {

	/**
	 * Size of the key
	 */
	public static final int KEY_SIZE = 128 / 8;

	private static final String SECRET_ALIAS;

	private static final String SALT;

	private static final String TRANSFORMATION_NAME;

	private static final String TRANSFORMATION;

	/**
	 * Holds 18 entries read by fixed index. The first block fills entries from index 0, and the
	 * second continues at the index the first returns, so swapping the two calls shifts every
	 * entry.
	 */
	private static final String[] STRINGS;

	static {
		// the class's string table is stored in two masked blocks
		String[] strings = new String[18];
		int next = decodeStrings("", '\u0010', 93, strings, 0);
		// Starts at next so its entries follow the first block's; each block has its own XOR key.
		decodeStrings("", '\u0010', 59, strings, next);
		STRINGS = strings;
		SECRET_ALIAS = STRINGS[0];
		// Both cipher-name fields read entry 11, so they always hold the same string.
		TRANSFORMATION = STRINGS[11];
		TRANSFORMATION_NAME = STRINGS[11];
		SALT = STRINGS[16];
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
			// Each chunk after the first is preceded by one char whose code is its length; for
			// example, a prefix char of code 5 makes the next five chars one entry. Decoding stops
			// once pos reaches the end of the data, and target must have room for every chunk.
			target[index++] = unmask(data.substring(pos, pos + chunkLength), key);
			pos += chunkLength;
			if (pos >= length) {
				return index;
			}
			chunkLength = data.charAt(pos);
			pos++;
		}
	}

	/**
	 * XORs each char with the block key and a position mask, so applying it twice with the same
	 * key restores the input. The do-while touches chars[0] before any length check, so the chunk
	 * must be non-empty. Interning lets equal entries share one instance.
	 */
	private static String unmask(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int i = 0;
		do {
			chars[i] ^= key ^ mask(i);
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	/**
	 * The mask repeats every seven positions; for example, position 9 gives 9 % 7 = 2 and mask 14,
	 * and with key 93 that char is XORed with 93 ^ 14 = 83.
	 */
	private static int mask(int index) {
		switch (index % 7) {
		case 0:
			return 120;
		case 1:
			return 123;
		case 2:
			return 14;
		case 3:
			return 76;
		case 4:
			return 13;
		case 5:
			return 5;
		default:
			return 29;
		}
	}

	/**
	 * Key text used by the openDecrypting methods when their key argument is null.
	 */
	public static String getDefaultKey() {
		return STRINGS[2];
	}

	public static String getDefaultIv() {
		return STRINGS[12];
	}

	public static void main(String args[]) {
		// Builds a sample key text from three table entries and prints the derived key; failures
		// are only logged at debug level.
		String text = STRINGS[8] + STRINGS[6];
		text = text + STRINGS[5];

		try {

			SecretKeySpec sks = deriveKey(text);
			System.out.println(STRINGS[9] + sks.getEncoded().toString());

		} catch (Exception e) {
			Log.logger.debug(Log.stackTrace(e));
		}
	}

	/**
	 * Generate Secret Key spec out of the text Used java.security.MessageDigest
	 * to get fixex Block size
	 */
	public static SecretKeySpec deriveKey(String text)
			throws UnsupportedEncodingException, NoSuchAlgorithmException {

		// Hashes the key text with the digest named by entry 7, after encoding it with the charset
		// in entry 4.
		MessageDigest md = MessageDigest.getInstance(STRINGS[7]);
		byte[] key = md.digest(text.getBytes(STRINGS[4]));

		// Keeps the middle KEY_SIZE bytes of a longer digest. For example, a 32-byte digest gives
		// offset (32 - 16) / 2 = 8 and keeps bytes 8 to 23. A digest shorter than 16 bytes is used
		// whole.
		if (key.length >= KEY_SIZE) {
			key = Arrays.copyOfRange(key, (key.length - KEY_SIZE) / 2,
					KEY_SIZE + (key.length - KEY_SIZE) / 2);
		}
		// The same text always gives the same key, so decrypting needs only the text used to
		// encrypt.
		return new SecretKeySpec(key, STRINGS[1]); // build
													// the key
													// spec
	}

	public static void encrypt(String key, InputStream inputStream,
			OutputStream outputStream) throws CipherException {
		crypt(Cipher.ENCRYPT_MODE, key, inputStream, outputStream);
	}

	public static void decrypt(String key, InputStream inputStream,
			OutputStream outputStream) throws CipherException {
		crypt(Cipher.DECRYPT_MODE, key, inputStream, outputStream);
	}

	public static void encryptFile(String key, File plain, File output)
			throws CipherException {
		crypt(Cipher.ENCRYPT_MODE, key, plain, output);
	}

	public static void decryptFile(String key, File plain, File output)
			throws CipherException {
		crypt(Cipher.DECRYPT_MODE, key, plain, output);
	}

	public static InputStream openDecryptingFileStream(String key, File file)
			throws CipherException {
		// The whole file is decrypted into memory before the stream is returned.
		key = key != null ? key : getDefaultKey();
		InputStream is = cryptFileToStream(Cipher.DECRYPT_MODE, key, file);
		return is;
	}

	public static InputStream openDecryptingStream(String key, InputStream is)
			throws CipherException {
		key = key != null ? key : getDefaultKey();
		InputStream bis = null;

		try {
			bis = cryptToStream(Cipher.DECRYPT_MODE, key, is);
		} catch (InvalidKeyException | NoSuchAlgorithmException
				| NoSuchPaddingException | IllegalBlockSizeException
				| BadPaddingException | IOException e) {
			throw new CipherException(STRINGS[3], e);
		}
		return bis;
	}

	private static void crypt(int encryptMode, String key, File fileToEncrypt,
			File outputFile) throws CipherException {
		// Opening the output creates or truncates the file before any key work, and
		// try-with-resources closes both streams even when crypt throws. Only I/O failures here
		// are wrapped with entry 13.
		try (FileInputStream fis = new FileInputStream(fileToEncrypt);
				FileOutputStream fos = new FileOutputStream(outputFile);) {
			crypt(encryptMode, key, fis, fos);
		} catch (IOException e) {
			throw new CipherException(STRINGS[13], e);
		}
	}

	private static void crypt(int encryptMode, String key,
			InputStream inputStream, OutputStream outputStream)
			throws CipherException {
		try {
			SecretKeySpec sks = deriveKey(key);
			Cipher c;
			// A new Cipher per call means calls share no cipher state.
			c = Cipher.getInstance(TRANSFORMATION_NAME);
			c.init(encryptMode, sks);
			byte[] ibuf = new byte[1024];
			int len = 0;

			while ((len = inputStream.read(ibuf)) > 0) {
				outputStream.write(c.update(ibuf, 0, len));
			}
			// doFinal flushes whatever the cipher still buffers, so skipping it would drop the
			// tail. On decrypt, padding failures surface here and are wrapped with entry 14.
			outputStream.write(c.doFinal());
		} catch (NoSuchPaddingException | NoSuchAlgorithmException
				| InvalidKeyException | BadPaddingException
				| IllegalBlockSizeException | IOException e) {
			throw new CipherException(STRINGS[14], e);
		}
	}

	private static InputStream cryptToStream(int encyrptMode, String key,
			InputStream inputStream) throws CipherException,
			NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, IOException, IllegalBlockSizeException,
			BadPaddingException {
		// The 1024 is only an initial capacity; the buffer grows to hold the whole output.
		ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
		crypt(encyrptMode, key, inputStream, baos);
		return new ByteArrayInputStream(baos.toByteArray());
	}

	private static InputStream cryptToStreamQuietly(int encyrptMode,
			String key, InputStream inputStream) {
		// Logs failures and returns null instead of throwing; CipherException is not caught and
		// still propagates.
		InputStream bais = null;
		try {
			bais = cryptToStream(encyrptMode, key, inputStream);
		} catch (InvalidKeyException | NoSuchAlgorithmException
				| NoSuchPaddingException | IllegalBlockSizeException
				| BadPaddingException | IOException e) {
			Log.logger.error(Log.stackTrace(e));
		}
		return bais;
	}

	private static InputStream cryptFileToStream(int encyrptMode, String key,
			File fileToEncrypt) throws CipherException {
		InputStream bais = null;
		try (InputStream fis = new FileInputStream(fileToEncrypt)) {
			bais = cryptToStream(encyrptMode, key, fis);
		} catch (NoSuchPaddingException | NoSuchAlgorithmException
				| InvalidKeyException | BadPaddingException
				| IllegalBlockSizeException | IOException e) {
			throw new CipherException(STRINGS[15], e);
		}
		return bais;
	}

	public static String cryptString(int encryptMode, String key, String text)
			throws CipherException {
		// Entry 10 is the charset used to encode the input text.
		return cryptString(encryptMode, key, text, STRINGS[10]);
	}

	public static String cryptString(int encryptMode, String key, String text,
			String charsetCoding) throws CipherException {
		String result = null;
		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();
		try {
			// The input is encoded with charsetCoding, but the result is read back with the
			// platform default charset. readLine strips line terminators, and they are not
			// re-added.
			InputStream bais = cryptToStreamQuietly(encryptMode, key,
					IOUtils.toInputStream(text, charsetCoding));
			InputStreamReader isr = new java.io.InputStreamReader(bais);
			br = new BufferedReader(isr);

			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			Log.logger.error(STRINGS[17]);
			Log.logger.error(Log.stackTrace(e));
			Log.logger.error(e.getMessage());
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					Log.logger.debug(Log.stackTrace(e));
				}
			}
		}
		// After an I/O error, the text read so far is returned.
		result = sb.toString();
		return result;
	}

	public static String cryptFileToString(int encryptMode, String key,
			File fileToEncrypt) throws CipherException {
		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();
		try {

			// CipherException from cryptFileToStream propagates. Read errors are logged and yield
			// the partial text, decoded with the platform default charset and without line
			// terminators.
			br = new BufferedReader(
					new java.io.InputStreamReader(cryptFileToStream(encryptMode,
							key, fileToEncrypt)));
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			Log.logger.debug(Log.stackTrace(e));
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					Log.logger.debug(Log.stackTrace(e));
				}
			}
		}
		String result = sb.toString();
		return result;
	}
}
