/*
 * Parses one chunk from a ByteBuffer: a one-byte type followed by a payload whose length is the
 * chunk length minus three, and reports its length back the same way.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.file.Path;

class DataChunk {
	public DataChunk(ByteBuffer bb, short chunkLength) {
		// Lengths below three are rejected before anything is read, so the buffer position is
		// unchanged when this throws.
		if (chunkLength < 3) {
			throw new IllegalStateException(errorMessage);
		} else {
			// The mask keeps the type unsigned, 0 to 255; getType casts it back to a byte, so 200
			// comes out as -56.
			this.type = bb.get() & 255;
			this.data = new byte[chunkLength - 3];
			bb.get(getData());
		}
	}

	public static void load(ByteBuffer bb, Path outf) {
	}

	public byte[] getData() {
		return data;
	}

	public byte getType() {
		return (byte) this.type;
	}

	public short getLength() {
		return (short) (this.data.length + 3);
	}

	private final byte[] data;

	private int type;

	private static final String errorMessage;

	// decodes the error message
	static {
		char[] chars = "".toCharArray();
		int index = 0;
		while (index < chars.length) {
			int mask;
			switch(index % 7) {
			case 0:
				mask = 66;
				break;
			case 1:
				mask = 36;
				break;
			case 2:
				mask = 59;
				break;
			case 3:
				mask = 31;
				break;
			case 4:
				mask = 108;
				break;
			case 5:
				mask = 69;
				break;
			default:
				mask = 48;
			}

			chars[index] = (char) (chars[index] ^ (71 ^ mask));
			index++;
		}

		errorMessage = new String(chars).intern();
	}
}
