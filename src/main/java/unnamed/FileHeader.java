/*
 * Reads a fixed-layout header from a ByteBuffer in strict order: an int that must equal 76, a byte
 * sequence compared against a fixed signature, then flags, size, three dates, count, version, a
 * type code and a short, and finally a short and two ints that must all be zero. The first two
 * checks raise IOException, while the trailing check raises IllegalStateException. Each read
 * advances the buffer, so the statements cannot be reordered. matches leaves the decision about
 * the stored flags to the given Visitor.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Date;

class FileHeader {

	int count;

	int version;

	FileHeader(ByteBuffer buf) throws IOException {
		int signature = buf.getInt();
		if(signature != 76) throw new IOException(myObfStrings[3]);
		byte[] sig = Packager.readBytes(buf);
		// The message carries both the read and the expected signature, each formatted by
		// Packager.format.
		if(!Arrays.equals(sig, FileHeader.signature)) throw new IOException(myObfStrings[2] + Packager.format(sig) + myObfStrings[1] + Packager.format(FileHeader.signature));
		this.flags = buf.getInt();
		this.size = buf.getInt();
		// Dates are read in the order start, update, end, which differs from the order in which
		// the fields are declared.
		this.startDate = Packager.readDate(buf);
		this.updateDate = Packager.readDate(buf);
		this.endDate = Packager.readDate(buf);
		this.count = buf.getInt();
		this.version = buf.getInt();
		this.type = Type.fromValue(buf.getInt());
		this.shortValue = buf.getShort();
		short shortValue2 = buf.getShort();
		int number1 = buf.getInt();
		int number2 = buf.getInt();
		// When this throws, no header is returned, but the buffer has already been advanced past
		// the whole header.
		if(shortValue2 != 0 || number1 != 0 || number2 != 0) throw new IllegalStateException(myObfStrings[0]);
	}

	public boolean matches(Visitor row) {
		return row.accepts(this.flags);
	}

	static final byte[] signature;

	private int flags;

	private int size;

	private Date startDate;

	private Date endDate;

	private Date updateDate;

	private Type type;

	private short shortValue;

	private static final int MAGIC = 76;

	// decodes the packed string table
	static {
		String[] decoded = new String[4];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 32;
		int key = 127;
		int pos = -1;
		boolean lastPart = false;
		while (packedLength > 0) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 75;
					break;
				case 1:
					mask = 50;
					break;
				case 2:
					mask = 95;
					break;
				case 3:
					mask = 126;
					break;
				case 4:
					mask = 49;
					break;
				case 5:
					mask = 90;
					break;
				default:
					mask = 118;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			// second block, decoded with another key
			lastPart = true;
			packed = "";
			packedLength = packed.length();
			chunkLength = 14;
			key = 80;
			pos = -1;
		}

		myObfStrings = decoded;
		// Built once at class load; every constructed header is compared against this same array.
		signature = Packager.guidBytes(136193, (short) 0, (short) 0, -4611686018427387834L);
	}

	private static final String[] myObfStrings;
}
