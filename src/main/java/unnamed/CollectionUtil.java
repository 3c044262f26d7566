package unnamed;

import java.awt.Component;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.w3c.dom.NodeList;

/** Static helpers for collections, strings, flags, numbers and enums. */
public final class CollectionUtil {

	/** The sum of {@code value} over {@code items}, or {@code empty} when there are none. */
	public static <T> Integer reduceOr(Collection<T> items, java.util.function.Function<? super T, Integer> value, Integer empty) {
		if (items == null || items.isEmpty())
			return empty;
		int sum = 0;
		for (T item : items)
			sum += value.apply(item);
		return sum;
	}


	private CollectionUtil() {
	}

	/** Whether {@code path} is null or empty. */
	public static boolean isEmptyPath(java.nio.file.Path path) {
		return path == null || path.toString().isEmpty();
	}

	public static boolean isEmpty(Collection<?> c) {
		return c == null || c.isEmpty();
	}

	public static boolean isEmpty(Map<?, ?> m) {
		return m == null || m.isEmpty();
	}

	/** {@code text} with its tabs, line ends and backslashes written as escapes ({@code \\t}, {@code \\n}). */
	public static String escape(String text) {
		return text.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n").replace("\r", "\\r");
	}

	/** {@code text} without leading and trailing white space, each run of white space inside made one space. */
	public static String trimText(String text) {
		return text.trim().replaceAll("\\s+", " ");
	}

	/** True for a null file or one with an empty path. */
	public static boolean isEmpty(java.io.File f) {
		return f == null || f.getPath().isEmpty();
	}

	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}

	public static boolean isEmpty(Object[] a) {
		return a == null || a.length == 0;
	}

	public static boolean isEmpty(NodeList nl) {
		return nl == null || nl.getLength() == 0;
	}

	/** Whether {@code s} holds a text (is neither null nor empty). */
	public static boolean hasText(String s) {
		return !isNullOrEmpty(s);
	}

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.isEmpty();
	}

	/** True for null, empty or whitespace-only text. */
	public static boolean isBlank(String s) {
		return s == null || s.isBlank();
	}

	/** Whether {@code code} is a valid (not negative) code. */
	public static boolean isValid(int code) {
		return code >= 0;
	}

	/** The first line of reports: the program and its version. */
	public static String getReportHeader() {
		return DefaultSettings.getDefaultFooter();
	}

	/** A data output onto {@code out} (itself when it is one). */
	public static java.io.DataOutputStream toDataOutput(java.io.OutputStream out) {
		return out instanceof java.io.DataOutputStream ? (java.io.DataOutputStream) out : new java.io.DataOutputStream(out);
	}

	/** A data output writing at the current position of {@code file}. */
	public static java.io.DataOutputStream toDataOutput(java.io.RandomAccessFile file) {
		return toDataOutput(java.nio.channels.Channels.newOutputStream(file.getChannel()));
	}

	/** A data output writing into {@code buffer} from its position on. */
	public static java.io.DataOutputStream toDataOutput(java.nio.ByteBuffer buffer) {
		return toDataOutput(new java.io.OutputStream() {
			@Override
			public void write(int b) {
				buffer.put((byte) b);
			}
		});
	}

	/** A data output writing into {@code bytes} from the start. */
	public static java.io.DataOutputStream toDataOutput(byte[] bytes) {
		return toDataOutput(java.nio.ByteBuffer.wrap(bytes));
	}

	/** A reader of {@code in}. */
	public static ByteStreamReader toDataInput(java.io.InputStream in) {
		return new ByteStreamReader(in);
	}

	public static ByteStreamReader toDataInput(java.io.FileInputStream in) {
		return new ByteStreamReader(new java.io.BufferedInputStream(in));
	}

	public static ByteStreamReader toDataInput(byte[] bytes) {
		return new ByteStreamReader(new java.io.ByteArrayInputStream(bytes));
	}

	/** A reader of the rest of {@code buffer}. */
	public static ByteStreamReader toDataInput(java.nio.ByteBuffer buffer) {
		byte[] bytes = new byte[buffer.remaining()];
		buffer.get(bytes);
		return toDataInput(bytes);
	}

	/** A reader of {@code file}. */
	public static ByteStreamReader openReader(java.io.File file) throws java.io.IOException {
		return toDataInput(new java.io.FileInputStream(file));
	}

	/** The object that changes made for {@code owner} lock on: the context they are made in, else the owner. */
	public static Object lockFor(Object context, Object owner) {
		return context != null ? context : owner;
	}

	public static boolean isEqual(Object a, Object b) {
		return Objects.equals(a, b);
	}

	/** {@code pattern} with its {0}, {1}... placeholders filled from {@code args}. */
	public static String format(String pattern, Object... args) {
		return (pattern == null) ? "" : MessageFormat.format(pattern, args);
	}

	/** {@code value} in {@code unit} with {@code decimals} decimals and the unit's symbol. */
	public static <U extends UnitValue.Scale> String format(Number value, int decimals, U unit) {
		return new UnitValue<>(unit, value.doubleValue()).format(decimals);
	}

	public static float clamp(float value, float min, float max) {
		return Math.max(min, Math.min(max, value));
	}

	public static double clamp(double value, double min, double max) {
		return Math.max(min, Math.min(max, value));
	}

	/** A modifiable list of the given elements. */
	@SafeVarargs
	public static <T> List<T> listOf(T... items) {
		return new ArrayList<>(Arrays.asList(items));
	}

	/** {@code flags} with the bits of {@code flag} set or cleared. */
	public static int setFlag(int flags, int flag, boolean on) {
		return on ? (flags | flag) : (flags & ~flag);
	}

	/** The component itself or its nearest parent that is a {@code type}, else null. */
	/** A future completed when all of {@code futures} are. */
	public static java.util.concurrent.CompletableFuture<Void> allOf(List<java.util.concurrent.CompletableFuture<?>> futures) {
		return java.util.concurrent.CompletableFuture.allOf(futures.toArray(new java.util.concurrent.CompletableFuture<?>[0]));
	}

	/** {@code fallback} when there is no {@code value}, else a future completed with true. */
	public static java.util.concurrent.CompletableFuture<Boolean> withFallback(Object value, java.util.concurrent.CompletableFuture<Boolean> fallback) {
		return value == null ? fallback : java.util.concurrent.CompletableFuture.completedFuture(true);
	}

	/** {@code object} as a {@code type}, or null when it is not one. */
	public static <T> T findInstance(Object object, Class<T> type) {
		return type.isInstance(object) ? type.cast(object) : null;
	}

	public static <T> T findOfType(Component component, Class<T> type) {
		for (Component c = component; c != null; c = c.getParent()) {
			if (type.isInstance(c))
				return type.cast(c);
		}
		return null;
	}

	/** The elements as a list of {@code type}, or null when one of them is not a {@code type}. */
	public static <T> List<T> castList(Collection<?> items, Class<T> type) {
		if (items == null)
			return null;
		List<T> result = new ArrayList<>(items.size());
		for (Object o : items) {
			if (o != null && !type.isInstance(o))
				return null;
			result.add(type.cast(o));
		}
		return result;
	}

	/** An action that does nothing. */
	public static final Runnable NO_OP = () -> {
	};

	/** A modifiable list of the elements of {@code items}. */
	public static <T> List<T> toList(T[] items) {
		return new ArrayList<>(Arrays.asList(items));
	}

	/** Starts {@code command} with {@code args} (empty ones left out) as an external process; a failure to start is logged. */
	public static void execute(String command, String[] args) {
		List<String> line = listOf(command);
		for (String arg : args)
			if (!arg.isEmpty())
				line.add(arg);
		try {
			new ProcessBuilder(line).start();
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
		}
	}

	/** {@code value}, or {@code fallback} when it is null. */
	/** {@code mapper} applied to {@code value}, or {@code fallback} when the value is null. */
	public static <T, R> R mapOrDefault(T value, java.util.function.Function<T, R> mapper, R fallback) {
		return value == null ? fallback : mapper.apply(value);
	}

	public static <T> T select(T value, T fallback) {
		return value != null ? value : fallback;
	}

	public static <T> T firstElement(List<T> list) {
		return isEmpty(list) ? null : list.get(0);
	}

	public static <T> T firstInSet(Set<T> set) {
		if (isEmpty(set))
			return null;
		Iterator<T> it = set.iterator();
		return it.next();
	}

	/** {@code value} as a {@code type}, or null when it is none; when {@code required}, a value of another type throws. */
	public static <T> T cast(Object value, Class<T> type, boolean required) {
		if (type.isInstance(value))
			return type.cast(value);
		if (required && value != null)
			throw new ClassCastException(value.getClass().getName() + " -> " + type.getName());
		return null;
	}

	/** The constant of {@code type} named exactly {@code value} (trimmed), or {@code def}. */
	public static <E extends Enum<E>> E parseEnum(Class<E> type, String value, E def) {
		try {
			return Enum.valueOf(type, value.trim());
		} catch (IllegalArgumentException | NullPointerException e) {
			return def;
		}
	}

	/** The constant of {@code type} named {@code name} (case-insensitive), or {@code def}. */
	public static <E extends Enum<E>> E enumValue(Class<E> type, String name, E def) {
		E e = enumValue(type, name);
		return e == null ? def : e;
	}

	public static boolean isNullOrEmpty(Object[] a) {
		return isEmpty(a);
	}

	public static boolean isNull(Object o) {
		return o == null;
	}

	/** Whether the two texts are equal, ignoring case when {@code ignoreCase}; two nulls are equal. */
	public static boolean matches(String a, String b, boolean ignoreCase) {
		return a == null ? b == null : ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
	}

	/** Sets every element of {@code values} to 0. */
	public static void reset(int[] values) {
		Arrays.fill(values, 0);
	}

	/** The x, y, z of each point in turn. */
	public static double[] toCoordinates(List<? extends org.jogamp.vecmath.Tuple3d> points) {
		double[] coords = new double[3 * points.size()];
		for (int i = 0; i < points.size(); i++) {
			coords[3 * i] = points.get(i).x;
			coords[3 * i + 1] = points.get(i).y;
			coords[3 * i + 2] = points.get(i).z;
		}
		return coords;
	}

	/** Creates {@code dir}; with {@code clean}, deletes the files written there earlier under {@code name}. */
	public static void prepareDirectory(java.nio.file.Path dir, String name, boolean clean) {
		try {
			java.nio.file.Files.createDirectories(dir);
			if (clean) {
				try (java.nio.file.DirectoryStream<java.nio.file.Path> files = java.nio.file.Files.newDirectoryStream(dir, name + ".*")) {
					for (java.nio.file.Path file : files)
						java.nio.file.Files.deleteIfExists(file);
				}
			}
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
		}
	}

	/** {@code value} with at most {@code maxDecimals} and at least {@code minDecimals} fraction digits. */
	/** {@code value} with grouping separators. */
	public static String formatNumber(long value) {
		return String.format("%,d", value);
	}

	/** {@code color} as the CSS text {@code #rrggbb}. */
	public static String colorToString(java.awt.Color color) {
		return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
	}

	public static String formatNumber(double value, int maxDecimals, int minDecimals) {
		java.text.NumberFormat format = java.text.NumberFormat.getNumberInstance();
		format.setMaximumFractionDigits(maxDecimals);
		format.setMinimumFractionDigits(minDecimals);
		return format.format(value);
	}

	/** The constant of {@code type} named {@code name} (case-insensitive), or null. */
	public static <E extends Enum<E>> E enumValue(Class<E> type, String name) {
		if (name == null)
			return null;
		for (E e : type.getEnumConstants()) {
			if (e.name().equalsIgnoreCase(name.trim()))
				return e;
		}
		return null;
	}

	/** {@code value} with {@code decimals} decimals, padded to at least {@code width} characters. */
	public static String formatValue(double value, int decimals, int width) {
		String text = String.format(java.util.Locale.ROOT, "%." + decimals + "f", value);
		return width > text.length() ? " ".repeat(width - text.length()) + text : text;
	}


	/** The items of {@code first} followed by those of {@code second} that are not among them. */
	public static <T> T[] merge(T[] first, T[] second) {
		java.util.LinkedHashSet<T> items = new java.util.LinkedHashSet<>(Arrays.asList(first));
		items.addAll(Arrays.asList(second));
		return items.toArray(Arrays.copyOf(first, 0));
	}

	/** Whether {@code path} is not set: null or the empty path. */
	public static boolean isUnset(java.nio.file.Path path) {
		return path == null || path.toString().isEmpty();
	}

	/** Whether {@code items} is null or holds nothing. */
	public static boolean isBlank(String[] items) {
		return items == null || items.length == 0;
	}

	/** Whether {@code path} is null or the empty path. */
	public static boolean isEmpty(java.nio.file.Path path) {
		return isUnset(path);
	}

	/** Whether {@code file} is null or has the empty path. */
	public static boolean isEmptyFile(java.io.File file) {
		return file == null || file.getPath().isEmpty();
	}

	/** {@code value} with at most {@code maxDecimals} decimals (a dot before them). */
	public static String formatNumber(double value, int maxDecimals) {
		return formatNumber(value, maxDecimals, 0);
	}

	/** The number in {@code text} (a dot or a comma before the decimals). */
	public static double parseNumber(String text) {
		return Double.parseDouble(text.trim().replace(',', '.'));
	}
}
