/*
 * Parses a binary header from a ByteBuffer and turns it into a file Path. Fixed int fields come
 * first; two flag bits then select an optional RecordHeader section and an optional extras block,
 * and path strings follow. The constructor consumes the buffer in strict order, since each read
 * advances the shared position the next field depends on. resolvePath prefers root paths from the
 * extras block and otherwise falls back to getFilePath.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ByteHeader {
	private static final String[] strings;
	private int versionMajor;
	private int versionMinor;
	private boolean hasSection;
	private boolean hasExtras;
	private RecordHeader section;
	private String basePath;
	private String fileName;
	private String rootPath;
	private String altRootPath;
	final Packager source;
	
	static {
		// unpacks the length-prefixed segments of the packed string table
		String[] decoded = new String[3];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int segmentLength = '3';
		int index = -1;
		while(packedLength > 0) {
			index++;
			decoded[count++] = decode(packed.substring(index, index + segmentLength), 61);
			index += segmentLength;
			if(index >= packedLength) break;
			segmentLength = packed.charAt(index);
		}
		strings = decoded;
	}
	
	/**
	 * Each character is XORed with the seed combined with a key that cycles over seven positions
	 * by index, and the result is interned.
	 */
	private static String decode(String segment, int seed) {
		char[] chars = segment.toCharArray();
		int pos = 0;
		do {
			int key;
			switch(pos % 7) {
				case 0: key = 114; break;
				case 1: key = 77; break;
				case 2: key = 97; break;
				case 3: key = 48; break;
				case 4: key = 22; break;
				case 5: key = 91; break;
				default: key = 102; break;
			}
			chars[pos] = (char)(chars[pos] ^ (seed ^ key));
			pos++;
		} while(pos < chars.length);
		return new String(chars).intern();
	}
	
	public ByteHeader(Packager pak, ByteBuffer data) {
		super();
		source = pak;
		versionMajor = data.getInt();
		versionMinor = data.getInt();
		// Bit 0 enables the section block and bit 1 the extras block; other bits are ignored.
		int flags = data.getInt();
		hasSection = (flags & 1) == 1;
		hasExtras = (flags & 2) == 2;
		int flag1 = data.getInt();
		int unknown1 = data.getInt();
		int fileSize = data.getInt();
		int flag2 = data.getInt();
		int comprSize = -1, uncomprSize = -1;
		// Minor versions 36 and up add size fields; the compressed size exists only with a
		// section, so both sizes stay -1 when absent.
		if(hasSection && versionMinor >= 36) {
			comprSize = data.getInt();
		}
		if(versionMinor >= 36) {
			uncomprSize = data.getInt();
		}
		
		if(!hasSection) {
			// With no section comprSize is still -1, so flag1 0 and unknown1 0 sum to -1 and pass;
			// any positive total is rejected.
			if(flag1 + unknown1 + comprSize > 0) {
				throw new IllegalStateException(strings[2]);
			}
		}
		
		if(!hasExtras) {
			if(fileSize > 0) {
				throw new IllegalStateException(strings[1]);
			}
		}
		
		
		if(hasSection) {
			section = new RecordHeader(pak, data);
			basePath = Packager.readString(data, false);
		}
		
		if(hasExtras) {
			readExtras(data);
		}
		
		fileName = Packager.readString(data, false);
		// For versions 36 and up a second string follows and replaces the one read before it, so
		// the later read wins.
		if (hasSection && versionMinor >= 36) {
			basePath = Packager.readString(data, true);
		}
		if(versionMinor >= 36) {
			fileName = Packager.readString(data, true);
		}
		
	}
	
	/**
	 * Resolves the path to point to the file.
	 */
	public Path resolvePath() {
		if(hasExtras) {
			// altRootPath takes precedence over rootPath when both were read.
			String rootPath = this.altRootPath != null ? this.altRootPath : this.rootPath;
			if(rootPath != null && fileName != null) {
				Path rawPath = Paths.get(rootPath, fileName);
				return rawPath.toAbsolutePath().normalize();
			}
		}
		return getFilePath();
	}
	
	public Path getFilePath() {
		// basePath is set only when a section was present; otherwise fileName alone is resolved
		// against the working directory.
		return Paths.get(basePath != null ? basePath : fileName).toAbsolutePath().normalize();
	}
	
	private void readExtras(ByteBuffer data) {
		int start = data.position();
		
		int unknown = data.getInt();
		int flags = data.getInt();
		boolean hasSection2 = (flags & 1) == 1;
		boolean hasExtras2 = (flags & 2) == 2;
		
		int version = data.getInt();
		
		int unknown2len = data.getInt();
		if(!hasSection2 && unknown2len > 0) {
			throw new IllegalStateException(strings[0]);
		}
		
		int overflowValue = data.getInt();
		OverflowMode overflowMode = hasExtras2 ? OverflowMode.fromValue(overflowValue) : OverflowMode.IGNORE;
		
		// Offsets exist only in extras version 21 and later, and -1 marks them absent; a stored -1
		// also skips the later string reads.
		int offset1 = version > 20 ? data.getInt() : -1;
		int offset2 = version > 20 ? data.getInt() : -1;
		
		int ofs = data.position();
		rootPath = Packager.readString(data, false);
		if(hasSection2) {
			altRootPath = Packager.readString(data, false);
		}
		if(offset1 != -1) {
			rootPath = Packager.readString(data, true);
		}
		if(offset2 != -1) {
			altRootPath = Packager.readString(data, true);
		}
	}
}
