package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Date;

/** A Windows shell link (.lnk) file and the little-endian field readers its parts use. */
public class Packager {

	private static final int GUID_SIZE = 16;
	/** Milliseconds from 1601-01-01 (FILETIME epoch) to 1970-01-01. */
	private static final long FILETIME_EPOCH_OFFSET = 11644473600000L;

	/** Reads a 16-byte GUID as stored in the file. */
	public static byte[] readBytes(ByteBuffer buf) {
		byte[] guid = new byte[GUID_SIZE];
		buf.get(guid);
		return guid;
	}

	/** The stored bytes of the GUID {d1-d2-d3-d4}: d1..d3 little-endian, d4 big-endian. */
	public static byte[] guidBytes(int d1, short d2, short d3, long d4) {
		ByteBuffer bb = ByteBuffer.allocate(GUID_SIZE);
		bb.putInt(Integer.reverseBytes(d1)).putShort(Short.reverseBytes(d2)).putShort(Short.reverseBytes(d3)).putLong(d4);
		return bb.array();
	}

	/** The registry form of the stored GUID, e.g. {00021401-0000-0000-C000-000000000046}. */
	public static String format(byte[] guid) {
		ByteBuffer bb = ByteBuffer.wrap(guid);
		int d1 = Integer.reverseBytes(bb.getInt());
		short d2 = Short.reverseBytes(bb.getShort());
		short d3 = Short.reverseBytes(bb.getShort());
		short d4 = bb.getShort();
		long d5 = ((long) bb.getShort() & 0xFFFF) << 32 | bb.getInt() & 0xFFFFFFFFL;
		return String.format("{%08X-%04X-%04X-%04X-%012X}", d1, d2, d3, d4, d5);
	}

	/** Reads a FILETIME (100 ns ticks since 1601-01-01 UTC). */
	public static Date readDate(ByteBuffer buf) {
		return new Date(buf.getLong() / 10000 - FILETIME_EPOCH_OFFSET);
	}

	/** Reads a NUL-terminated string: UTF-16LE when {@code unicode}, else one byte per char (Windows ANSI). */
	public static String readString(ByteBuffer buf, boolean unicode) {
		int charSize = unicode ? 2 : 1;
		int start = buf.position();
		int length = 0;
		while ((unicode ? buf.getShort() : buf.get()) != 0) {
			length += charSize;
		}
		byte[] bytes = new byte[length];
		buf.duplicate().position(start).get(bytes);
		Charset charset = unicode ? StandardCharsets.UTF_16LE : Charset.forName("windows-1252");
		return new String(bytes, charset);
	}

	// A package of the program: its files (relative to a base folder) and properties, written as a zip file.

	/** The entry of a package holding its properties. */
	private static final String PROPERTIES_ENTRY = "package.properties";

	private final java.util.Properties properties = new java.util.Properties();
	private final java.util.List<java.nio.file.Path> files = new java.util.ArrayList<>();
	private java.nio.file.Path baseDir;

	private Packager(String name, String version) {
		properties.setProperty("name", name);
		properties.setProperty("version", version);
	}

	/** A new package of {@code product} (its name, the program's version). */
	public static Packager open(java.io.File product) {
		Packager packager = new Packager(product.getName(), BuildInfo.getVersion());
		packager.baseDir = product.toPath().toAbsolutePath().getParent();
		return packager;
	}

	/** The package written at {@code file}, or null when there is none. */
	public static Packager read(java.nio.file.Path file) throws java.io.IOException {
		if (!java.nio.file.Files.isRegularFile(file))
			return null;
		try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(file.toFile())) {
			java.util.zip.ZipEntry entry = zip.getEntry(PROPERTIES_ENTRY);
			if (entry == null)
				return null;
			Packager packager = new Packager("", "");
			try (java.io.InputStream in = zip.getInputStream(entry)) {
				packager.properties.load(in);
			}
			return packager;
		}
	}

	/** The folder the package's files are named relative to. */
	public void setBaseDir(java.nio.file.Path baseDir) {
		this.baseDir = baseDir;
	}

	public void setProperty(String key, String value) {
		properties.setProperty(key, value);
	}

	public String getName() {
		return properties.getProperty("name");
	}

	public String getVersion() {
		return properties.getProperty("version");
	}

	/** Adds file {@code path} to the package, or the files of folder {@code path}. */
	public void include(java.nio.file.Path path) throws java.io.IOException {
		if (java.nio.file.Files.isDirectory(path)) {
			java.util.List<java.io.File> found = new java.util.ArrayList<>();
			java.nio.file.Files.walkFileTree(path, new FileCollector(found));
			found.forEach(file -> files.add(file.toPath()));
		} else {
			files.add(path);
		}
	}

	/** Writes the package to {@code destination}; whether it was written. */
	public boolean write(java.nio.file.Path destination) {
		try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(java.nio.file.Files.newOutputStream(destination))) {
			out.putNextEntry(new java.util.zip.ZipEntry(PROPERTIES_ENTRY));
			properties.store(out, null);
			out.closeEntry();
			java.nio.file.Path base = baseDir.toAbsolutePath();
			for (java.nio.file.Path file : files) {
				out.putNextEntry(new java.util.zip.ZipEntry(base.relativize(file.toAbsolutePath()).toString().replace('\\', '/')));
				java.nio.file.Files.copy(file, out);
				out.closeEntry();
			}
			return true;
		} catch (java.io.IOException e) {
			Log.logger.error(Log.format(e));
			return false;
		}
	}
}
