package unnamed;

import java.io.IOException;

/** Writes the header of a record stream, as {@link Flags#readHeader} reads it: its title, its flags and its name. */
final class FileHeaderWriter {

	private FileHeaderWriter() {
	}

	/** Writes the header entries; a failure is logged. */
	static void write(String title, String subject, int version, String date, Object owner, String comment,
			String flags, AppContext4 context, DataWriter writer, String name) {
		try {
			writer.writeInt(3);
			writer.writeUTF("title");
			writer.writeUTF(title);
			writer.writeUTF("flags");
			writer.writeUTF(flags);
			writer.writeUTF("name");
			writer.writeUTF(name);
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}
}
