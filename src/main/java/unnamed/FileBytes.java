/*
 * Reads files into byte arrays (whole, as a slice, or by draining a stream) and can pass the
 * result through ByteDecoder. A file that cannot be opened is logged and gives null, while
 * readFile and readDecodedFile let other read errors propagate. A failed decode also gives null,
 * because the still-null decoded array replaces the bytes.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileBytes {

	/**
	 * Sizes the array from available() and fills it with one read before closing the stream; with
	 * decoded set, ByteDecoder's output replaces the bytes, and a decode exception is logged with
	 * the file path.
	 */
	public static byte[] readFileBytes(String filePath, boolean decoded) {
		File f = new File(filePath);
		InputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(f));
		} catch (FileNotFoundException e) {
			Log.logger.debug(Log.format(e));
		}
		if (in == null) {
			return null;
		}
		byte[] bytes = null;
		try {
			bytes = new byte[in.available()];
		} catch (IOException e) {
			Log.logger.debug(Log.format(e));
		}
		try {
			in.read(bytes);
		} catch (IOException e) {
			Log.logger.debug(Log.format(e));
		}
		if (decoded) {
			byte[] decodedBytes = null;
			try {
				decodedBytes = ByteDecoder.decode(bytes);
			} catch (Exception e) {
				Log.logger.debug(
						new StringBuilder().append(messages[4])
								.append(filePath).append(messages[0])
								.toString());
			}
			bytes = decodedBytes;
		}
		try {
			in.close();
		} catch (IOException e) {
			Log.logger.debug(Log.format(e));
		}
		return bytes;
	}

	/**
	 * Skips skip bytes and reads into a buffer of exactly size bytes, so skip 100 and size 16 aim
	 * at bytes 100 to 115; a negative size throws NegativeArraySizeException.
	 */
	public static byte[] readFileSlice(String filePath, long skip, int size,
			boolean decoded) {
		File f = new File(filePath);
		InputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(f));
		} catch (FileNotFoundException e) {
			Log.logger.debug(Log.format(e));
		}
		if (in == null) {
			return null;
		}
		byte[] bytes = null;
		bytes = new byte[size];
		byte[] decodedBytes;
		try {
			in.skip(skip);
			in.read(bytes);
		} catch (IOException e) {
			Log.logger.debug(Log.format(e));
		}
		if (decoded) {
			decodedBytes = null;
			try {
				decodedBytes = ByteDecoder.decode(bytes);
			} catch (Exception e) {
				Log.logger.debug(
						new StringBuilder().append(messages[4])
								.append(filePath).append(messages[0])
								.toString());
			}
			bytes = decodedBytes;
		}
		try {
			in.close();
		} catch (IOException e) {
			Log.logger.debug(Log.format(e));
		}
		return bytes;
	}

	/**
	 * Same steps as readFileBytes for a File the caller already built; its decode-failure log
	 * names the file instead of the path.
	 */
	public static byte[] readFileBytesOf(File f, boolean decoded) {
		InputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(f));
		} catch (FileNotFoundException e) {
			Log.logger.debug(Log.format(e));
		}
		if (in == null) {
			return null;
		}
		byte[] bytes = null;
		try {
			bytes = new byte[in.available()];
		} catch (IOException e) {
			Log.logger.debug(Log.format(e));
		}
		try {
			in.read(bytes);
		} catch (IOException e) {
			Log.logger.debug(Log.format(e));
		}
		if (decoded) {
			byte[] decodedBytes = null;
			try {
				decodedBytes = ByteDecoder.decode(bytes);
			} catch (Exception e) {
				Log.logger.debug(
						new StringBuilder().append(messages[3])
								.append(f.getName()).append(messages[1])
								.toString());
			}
			bytes = decodedBytes;
		}
		try {
			in.close();
		} catch (IOException e) {
			Log.logger.debug(Log.format(e));
		}
		return bytes;
	}

	public static byte[] readAllBytes(final InputStream in) throws IOException {

		// With FileParser enabled, a ByteArrayInputStream is returned from one read of its
		// available bytes, skipping the copy loop.
		final boolean parsing = FileParser.isEnabled();

		// Other streams are drained at most 1024 bytes per read, so a 2500-byte stream can arrive
		// as 1024, 1024 and 452 before read returns -1.
		int bufferLen = 1024;

		byte[] bytes;

		if (in instanceof ByteArrayInputStream) {

			bufferLen = in.available();

			bytes = new byte[bufferLen];

			in.read(bytes, 0, bufferLen);

			if (parsing) {
				return bytes;
			}
		}

		final ByteArrayOutputStream baos = new ByteArrayOutputStream();

		final byte[] buffer = new byte[bufferLen];

		for (int numDataRead; (numDataRead = in.read(buffer, 0, bufferLen)) != -1;) {

			baos.write(buffer, 0, numDataRead);

		}

		bytes = baos.toByteArray();

		return bytes;
	}

	public static byte[] readFile(final String filePath) throws IOException {

		final File f = new File(filePath);

		InputStream in = null;

		try {
			in = new BufferedInputStream(new FileInputStream(f));
		} catch (FileNotFoundException e1) {
			Log.logger.debug(Log.format(e1));
		}

		if (in == null) {
			return null;
		}

		final byte[] bytes = readAllBytes(in);

		try {
			in.close();
		} catch (IOException e) {
			Log.logger.debug(Log.format(e));
		}

		return bytes;
	}

	/**
	 * A missing file yields null from readFile before any decoding is tried.
	 */
	public static byte[] readDecodedFile(final String filePath,
			final boolean decoded) throws IOException {

		byte[] result = readFile(filePath);

		if (result == null) {
			return null;
		}
		if (decoded) {
			byte[] decodedResult = null;
			try {
				decodedResult = ByteDecoder.decode(result);
			} catch (Exception e) {
				Log.logger.debug(Log.format(e));
			}
			result = decodedResult;
		}

		return result;
	}

	/**
	 * Starts from the transforms' name when given, appends the current time in the pattern from
	 * messages[2] when getTime is set, then runs the text through FileUtil.normalize and sanitize.
	 */
	public static String buildLabel(@Nullable final Transforms transforms,
			@NonNull final String label, boolean getTime) {

		String newLabel = "";

		if (transforms != null) {
			newLabel += transforms.getName();
		}
		if (getTime) {
			Date now = new Date();
			DateFormat timeIdFormat = new SimpleDateFormat(messages[2]);
			final String cleanTime = timeIdFormat.format(now).replace("", "");
			newLabel += "" + cleanTime;
		}
		if (!newLabel.isEmpty()) {
			newLabel += "";
		}

		newLabel = FileUtil.normalize(newLabel).toString();
		return FileUtil.sanitize(newLabel);
	}

	private static final String[] messages;

	// unpacks the XOR-encoded message table from two packed blocks
	static {
		String[] strs = new String[5];
		java.util.Arrays.fill(strs, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '1';
		int salt = 62;
		int i = -1;
		// Each part's length is the char just before it, starting from the given partLength, and
		// each char is XORed with salt ^ key, with key cycling through seven values by position;
		// after the first block the loop switches to a second block with salt 64 and stops when
		// that one ends.
		for (; packedLength > 0;) {
			i++;
			char[] cs = packed.substring(i, i + partLength).toCharArray();
			for (int j = 0; j < cs.length; j++) {
				int key;
				switch (j % 7) {
				case 0:
					key = 64;
					break;
				case 1:
					key = 98;
					break;
				case 2:
					key = 105;
					break;
				case 3:
					key = 24;
					break;
				case 4:
					key = 112;
					break;
				case 5:
					key = 102;
					break;
				default:
					key = 74;
					break;
				}
				cs[j] ^= salt ^ key;
			}
			strs[count++] = new String(cs).intern();
			if ((i += partLength) < packedLength) {
				partLength = packed.charAt(i);
			} else if (salt == 62) {
				packed = "";
				packedLength = packed.length();
				partLength = '\u0019';
				salt = 64;
				i = -1;
			} else {
				break;
			}
		}
		messages = strs;
	}
}
