package unnamed;

import java.util.Base64;

/** Decodes Base64-encoded file contents. */
public class ByteDecoder {

	/** The decoded bytes; throws IllegalArgumentException when {@code bytes} is not Base64. */
	public static byte[] decode(byte[] bytes) {
		return Base64.getMimeDecoder().decode(bytes);
	}
}
