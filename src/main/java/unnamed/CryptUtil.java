/*
 * Derives a 128-bit AES key from a password by hashing it with SHA-256 and keeping the middle 16
 * bytes, then passes data through a cipher in encrypt or decrypt mode. Every entry point leads to
 * process, which reads the input in 1024-byte blocks and writes cipher output to the given stream.
 * The file and stream variants wrap process; the stream and string variants first collect its
 * output in a byte array. Charset, digest and cipher names and the message texts all come from the
 * strings table, which is built once during class initialization.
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

@SuppressWarnings("all")
public class CryptUtil
{
	public static final int KEY_SIZE = 16;
	
	private static final int[] MASKS = { 41, 94, 118, 78, 79, 34, 24 };
	
	/**
	 * Must stay above the fields that index into it: static fields are initialized in textual
	 * order, so moving it below them would make their initializers read a null array.
	 */
	private static final String[] strings = decodeStrings();
	
	private static final String encodingName = strings[1];
	
	private static final String separator = strings[7];
	
	private static final String cipherTransform = strings[12];
	
	private static final String cipherAlgorithm = strings[12];
	
	private static String[] decodeStrings()
	{
		// Filling every slot with an empty string keeps indexes that no chunk reaches from being
		// null. The second chunk starts at the index where the first stopped, and the fixed names
		// below overwrite whatever the chunks put in their slots.
		String[] result = new String[18];
		Arrays.fill(result, "");
		int count = decodeChunk("", ' ', 3, result, 0);
		decodeChunk("", '\u0010', 120, result, count);
		result[3] = "UTF-8";
		result[11] = "SHA-256";
		result[12] = "AES";
		result[15] = "UTF-8";
		result[17] = "AES";
		return result;
	}
	
	// The data is a run of segments; each following segment is preceded by a char holding its length.
	private static int decodeChunk(String data, int firstLength, int key, String[] out, int index)
	{
		// Example: with firstLength 3 and a 7-char data whose fourth char has the value 3, chars
		// 0-2 form the first segment, the char at 3 gives the next length, chars 4-6 form the
		// second segment, and index + 2 is returned. Empty data writes nothing and returns index
		// unchanged.
		int length = firstLength;
		int position = 0;
		
		while (position < data.length())
		{
			out[index++] = unmask(data.substring(position, position + length), key);
			position += length;
			
			if (position >= data.length())
			{
				return index;
			}
			
			// The char's numeric value, not a digit it shows, is the next segment's length; a
			// length that runs past the end makes substring throw.
			length = data.charAt(position);
			position++;
		}
		return index;
	}
	
	private static String unmask(String segment, int key)
	{
		char[] chars = segment.toCharArray();
		int i = 0;
		
		// The body runs before the test, so the segment must be non-empty; a zero-length one would
		// throw on chars[0].
		do
		{
			// Each char is XORed with key combined with one of the seven MASKS entries, chosen by
			// position; since XOR undoes itself, masking twice with the same key restores the
			// input.
			chars[i] = (char) (chars[i] ^ (key ^ MASKS[i % 7]));
			i++;
		}
		while (i < chars.length);
		
		return new String(chars).intern();
	}
	
	public static String getDefaultSalt()
	{
		return strings[8];
	}
	
	public static String getDefaultPassword()
	{
		return strings[16];
	}
	
	public static void main(String[] args)
	{
		String input = strings[10];
		input += strings[5];
		input += strings[13];
		
		try
		{
			SecretKeySpec key = deriveKey(input);
			System.out.println(strings[9] + key.getEncoded().toString());
		}
		catch (Exception ex)
		{
			Log.logger.debug(Log.format(ex));
		}
	}

	/**
	 * No salt is mixed in, so the same password always yields the same key; a null input throws
	 * from getBytes.
	 */
	public static SecretKeySpec deriveKey(String input)
		throws UnsupportedEncodingException, NoSuchAlgorithmException
	{
		byte[] keyBytes = MessageDigest.getInstance(strings[11]).digest(input.getBytes(strings[15]));
		
		if (keyBytes.length >= 16)
		{
			// SHA-256 gives 32 bytes, so start = (32 - 16) / 2 = 8 and end = 24, keeping bytes 8
			// to 23.
			int start = (keyBytes.length - 16) / 2, end = start + 16;
			
			keyBytes = Arrays.copyOfRange(keyBytes, start, end);
		}
		
		return new SecretKeySpec(keyBytes, strings[17]);
	}
	
	/**
	 * The caller owns both streams; they are left open after the call.
	 */
	public static void encrypt(String password, InputStream input, OutputStream output) throws CryptoException
	{
		process(Cipher.ENCRYPT_MODE, password, input, output);
	}
	
	public static void decrypt(String password, InputStream input, OutputStream output) throws CryptoException
	{
		process(Cipher.DECRYPT_MODE, password, input, output);
	}

	/**
	 * FileOutputStream creates or truncates the output file before any input is read.
	 */
	public static void encryptFile(String password, File inputFile, File outputFile) throws CryptoException
	{
		processFile(Cipher.ENCRYPT_MODE, password, inputFile, outputFile);
	}

	public static void decryptFile(String password, File inputFile, File outputFile) throws CryptoException
	{
		processFile(Cipher.DECRYPT_MODE, password, inputFile, outputFile);
	}
	
	public static InputStream decryptToStream(String password,File f) throws CryptoException
	{
		// A null password falls back to the default one; the file's whole decrypted content is
		// held in memory.
		if (password == null)
		{
			password = getDefaultPassword();
		}
		
		return processFileToStream(Cipher.DECRYPT_MODE, password, f);
	}
	
	public static InputStream decryptStream(String password, InputStream f) throws CryptoException
	{
		if (password == null)
		{
			password = getDefaultPassword();
		}
		
		try
		{
			return processToStream(Cipher.DECRYPT_MODE, password, f);
		}
		catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException
			| BadPaddingException | IOException e)
		{
			throw new CryptoException(strings[14], e);
		}
	}
	
	/**
	 * Try-with-resources closes both files even when process throws; an IOException from opening
	 * or closing becomes a CryptoException, while a CryptoException from process passes through
	 * unchanged.
	 */
	private static void processFile(int cipherMode, String password, File inputFile, File outputFile) throws CryptoException
	{
		try (FileInputStream inputStream = new FileInputStream(inputFile);
			FileOutputStream outputStream = new FileOutputStream(outputFile))
		{
			process(cipherMode, password, inputStream, outputStream);
		}
		catch (IOException ex)
		{
			throw new CryptoException(strings[0], ex);
		}
	}
	
	private static void process(int cipherMode, String password, InputStream inputStream, OutputStream outputStream)
		throws CryptoException
	{
		try
		{
			SecretKeySpec key = deriveKey(password);
			// Given only the algorithm name, the provider picks its default mode and padding, so
			// encryption and decryption must run on a provider with the same defaults for data to
			// round-trip.
			Cipher cipher = Cipher.getInstance(cipherTransform);
			cipher.init(cipherMode, key);
			byte[] inputBytes = new byte[1024];
			int bytesRead = 0;
			// The loop ends when read returns -1 at end of stream.
			while ((bytesRead = inputStream.read(inputBytes)) > 0)
			{
				outputStream.write(cipher.update(inputBytes, 0, bytesRead));
			}
			
			// doFinal emits the last buffered block; on decrypt a wrong key usually fails here
			// with BadPaddingException.
			byte[] outputBytes = cipher.doFinal();
			
			outputStream.write(outputBytes);
		}
		catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException | BadPaddingException 
			| IllegalBlockSizeException | IOException ex)
		{
			throw new CryptoException(strings[6], ex);
		}
	}
	
	private static InputStream processToStream(int mode, String password, InputStream inputStream) throws
		CryptoException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IOException, IllegalBlockSizeException, BadPaddingException
	{
		// 1024 is only the starting capacity; the buffer grows to hold all output.
		ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
		
		process(mode, password, inputStream, baos);

		return new ByteArrayInputStream(baos.toByteArray());
	}
	
	/**
	 * Logs the listed checked exceptions and returns null instead of throwing; a CryptoException
	 * from process still propagates.
	 */
	private static InputStream processQuietly(int mode, String password, InputStream inputStream) throws CryptoException
	{
		try
		{
			return processToStream(mode, password, inputStream);
		}
		catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException
			| BadPaddingException | IOException e)
		{
			Log.logger.error(Log.format(e));
		}
		
		return null;
	}
	
	private static InputStream processFileToStream(int mode, String password, File file) throws CryptoException
	{
		InputStream inputStream = null;

		try
		{
			// Opening inside the try wraps a missing file in a CryptoException, and closeQuietly
			// in the finally accepts the null left behind when opening failed.
			inputStream = new FileInputStream(file);
			
			return processToStream(mode, password, inputStream);
		}
		catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException | BadPaddingException 
			| IllegalBlockSizeException | IOException ex)
		{
			throw new CryptoException(strings[4], ex);
		}
		finally
		{
			// The content has been copied into memory, so the file can be released here.
			IOUtils.closeQuietly(inputStream);
		}
	}
	
	public static String cryptString(int cipherMode, String password, String s) throws CryptoException
	{
		return cryptStringWithCharset(cipherMode, password, s, strings[3]);
	}
	
	/**
	 * charset is used only to turn s into bytes; the processed bytes are read back with the
	 * platform default charset. Lines are appended without their terminators, so line breaks in
	 * the output are dropped.
	 */
	public static String cryptStringWithCharset(int cipherMode, String password, String s, String charset)
		throws CryptoException
	{
		BufferedReader reader = null;
		
		StringBuilder sb = new StringBuilder();
		
		try
		{
			InputStream input = processQuietly
			(
				cipherMode, 
				password, 
				IOUtils.toInputStream(s, charset)
			);
			
			reader = new BufferedReader(new InputStreamReader(input));

			String read = null;
			
			while ((read = reader.readLine()) != null)
			{
				sb.append(read);
			}
		}
		catch (IOException ex)
		{
			Log.logger.error(strings[2]);
			Log.logger.error(Log.format(ex));
			Log.logger.error(ex.getMessage());
		}
		finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException e)
				{
					Log.logger.debug(Log.format(e));
				}
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * cipherMode is passed through unchanged, so the method runs in either direction. Read errors
	 * are logged at debug level, and the text read up to that point is returned.
	 */
	public static String decryptFileToString(int cipherMode, String password, File f) throws CryptoException
	{
		BufferedReader reader = null;
		
		StringBuilder sb = new StringBuilder();
		
		try
		{
			reader = new BufferedReader(new InputStreamReader(processFileToStream
			(
				cipherMode, 
				password, 
				f
			)));
			
			String read = null;
			
			while ((read = reader.readLine()) != null)
			{
				sb.append(read);
			}
		}
		catch (IOException ex)
		{
			Log.logger.debug(Log.format(ex));
		}
		finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException e)
				{
					Log.logger.debug(Log.format(e));
				}
			}
		}
		
		return sb.toString();
	}
}
