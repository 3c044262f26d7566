package unnamed;

import java.nio.ByteBuffer;

/** The VolumeID structure of a shell link's LinkInfo: drive type, serial number and volume label. */
class RecordHeader {

	private static final int UNICODE_LABEL_OFFSET = 0x14;

	final Packager source;
	private final int driveType;
	private final int serialNumber;
	private final String label;

	RecordHeader(Packager pak, ByteBuffer data) {
		source = pak;
		int start = data.position();
		int size = data.getInt();
		driveType = data.getInt();
		serialNumber = data.getInt();
		int labelOffset = data.getInt();
		boolean unicode = labelOffset == UNICODE_LABEL_OFFSET;
		if (unicode) {
			data.getInt();
		}
		label = Packager.readString(data, unicode);
		data.position(start + size);
	}
}
