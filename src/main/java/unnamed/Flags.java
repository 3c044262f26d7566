package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;
import java.util.function.BiConsumer;

/**
 * Reading and writing of the native document files: the header of record files, and the data written into an
 * archive's folder (a header and the source's properties); also the flag the record reader is gated by.
 */
public final class Flags {

	private static boolean value;

	private Flags() {
	}

	/** The text of a position: its x, y and z separated by spaces. */
	public static String formatVector(org.jogamp.vecmath.Tuple3d p) {
		return p.x + " " + p.y + " " + p.z;
	}

	/**
	 * The position written by {@link #formatVector}; given relative to {@code owner}, when that is a coordinate
	 * system (its local coordinates), it is returned in the model's.
	 */
	public static Location parseLocation(String text, Object owner) {
		String[] xyz = text.trim().split("\\s+");
		Location p = new Location(Double.parseDouble(xyz[0]), Double.parseDouble(xyz[1]), Double.parseDouble(xyz[2]));
		return owner instanceof Transforms ? new Location(Transforms.toWorldPoint(p, (Transforms) owner)) : p;
	}

	/** Writes {@code p} of {@code owner} as three floats. */
	public static void writePoint(geometry.Point32 p, Object owner, java.io.DataOutputStream out) throws IOException {
		out.writeFloat(p.x);
		out.writeFloat(p.y);
		out.writeFloat(p.z);
	}

	/** Reads into {@code p} the point written by {@link #writePoint} ({@code name}: the data being read). */
	public static void readPoint(java.io.DataInputStream in, String name, Object owner, geometry.Point32 p) throws IOException {
		p.set(in.readFloat(), in.readFloat(), in.readFloat());
	}

	/** The flag (safe value: false). */
	public static boolean value() {
		return value;
	}

	public static void setValue(boolean newValue) {
		value = newValue;
	}

	/** Whether records are read one stage at a time: always. */
	public static boolean readValue() {
		return true;
	}

	/**
	 * Reads the header of a record file: the number of entries, then each entry as a key and a value (UTF texts).
	 * Null, with an error told to {@code logger}, when the header is unreadable.
	 */
	public static PropertyStore readHeader(ByteStreamReader input, Logger2 logger) {
		try {
			PropertyStore header = new PropertyStore();
			int count = input.readInt();
			for (int i = 0; i < count; i++)
				header.put(input.readUTF(), input.readUTF());
			return header;
		} catch (IOException e) {
			logger.error(Log.describe(e));
			return null;
		}
	}

	/** Saves the properties of {@code group} into {@code file}. */
	public static void save(Group2 group, File file) throws IOException {
		try (OutputStream out = Files.newOutputStream(file.toPath())) {
			toProperties(group).store(out, group.getName());
		}
	}

	/**
	 * Writes the header of the archive of {@code source} into {@code folder}: a properties file named by {@code type}
	 * for {@code name}, holding the source's name, text and date, the session, the footer and the exporter's name.
	 * Returns the header's bytes, or null when it could not be written or the export was cancelled.
	 */
	public static byte[] buildData(Item2 source, boolean header, boolean meshData, String sessionName, Path folder,
			String name, FileFilter2 type, String footer, String exporter, ExportSession session, boolean compressed,
			BiConsumer<Float, String> progress, boolean skipExisting, boolean cancelled, boolean append) {
		if (cancelled)
			return null;
		Properties properties = new Properties();
		properties.setProperty("name", String.valueOf(source.getName()));
		properties.setProperty("text", String.valueOf(source.getText()));
		if (source.getDate() != null)
			properties.setProperty("date", Long.toString(source.getDate().getTime()));
		properties.setProperty("session", sessionName);
		properties.setProperty("footer", String.valueOf(footer));
		properties.setProperty("exporter", String.valueOf(exporter));
		Path file = folder.resolve(type.getFileName(name, false));
		try {
			if (!(skipExisting && Files.exists(file))) {
				try (OutputStream out = Files.newOutputStream(file)) {
					properties.store(out, null);
				}
			}
			if (progress != null)
				progress.accept(50f, file.toString());
			return Files.readAllBytes(file);
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
			return null;
		}
	}

	/**
	 * The properties of {@code group} with the {@code session} it was made in and its {@code label}, as the bytes of a
	 * properties file ({@code header}, {@code meshData} and {@code compressed} change nothing in it).
	 */
	public static byte[] write(Group2 group, boolean header, boolean meshData, boolean compressed, String session, String label)
			throws IOException {
		Properties properties = toProperties(group);
		properties.setProperty("session", String.valueOf(session));
		properties.setProperty("label", String.valueOf(label));
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		properties.store(out, group.getName());
		return out.toByteArray();
	}

	/** Writes the properties of {@code source} into the archive's {@code folder}. */
	public static void exportTo(Item2 source, File folder) throws IOException {
		try (OutputStream out = Files.newOutputStream(folder.toPath().resolve("properties"))) {
			toProperties(source).store(out, source.getName());
		}
	}

	private static Properties toProperties(Item2 item) {
		Properties properties = new Properties();
		for (Map.Entry<Object, Object> e : item.getProperties().entries()) {
			if (e.getValue() != null)
				properties.setProperty(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
		}
		return properties;
	}
}
