/*
 * Finds and loads icons for a directory and a name by trying one file extension after another. It
 * tries ".svg" only when the SVG icon feature is on, then ".png", ".gif", ".jpg" and ".jpeg", and
 * falls back to a tinted missing-icon SVG. The raster candidate paths it tries go into a shared
 * static list that writeLoadedPaths can dump to a file. It can also draw badge overlays onto icons
 * and load images through EvictingCache. The static initializer fills the string table, the public
 * constants and the extension order before any method runs.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import app.image.Converter;
import app.image.ImageFilter;
import app.image.EvictingCache;
import app.image.TextureRef;
import geometry.GridCell;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

import org.apache.commons.io.FilenameUtils;

public class IconLoader
{
	/**
	 * Shared by every caller and never cleared here. getLoadedPaths hands out this same list, and
	 * each lookup can append duplicate entries.
	 */
	public static final List<Path> loadedPaths;

	/**
	 * Order matters: index 0 must stay ".svg", because the lookup loop starts at 0 or 1 and the
	 * fallback warning prints index 1.
	 */
	private static String[] extensions;

	public static final String RESOURCE_NAME;

	public static final String RESOURCE_PATH;

	public static final String RESOURCE_PREFIX;

	public static final String RESOURCE_SUFFIX;

	public static final String RESOURCE_TYPE;

	private static final String[] strings;
	/**
	 * Throws even when called through reflection, so the class is used only through its static
	 * methods.
	 */
	private IconLoader() {
		throw new IllegalStateException(strings[(29)]);
	}
	/**
	 * Returns false for null. It returns true if a stream opens. If opening fails with
	 * IOException, it checks whether the URL's file part exists as a local file.
	 */
	public static boolean isResourceAvailable(URL url)
	{
		if (url == null)
			return false;
		try (var ins = url.openStream())
		{
			if (ins != null)
				return true;
		}
		catch (IOException ignored)
		{
		}
		return new File(url.getFile()).exists();
	}
	@Nullable
	public static ImageIcon loadIconWithSuffix(Path path, String name, int max, Color color, String suffix)
	{
		URL resource;
		ImageIcon icon;
		// Example: with the feature off the loop starts at 1, so the only candidates are name.png,
		// name.gif, name.jpg and name.jpeg.
		int start = Feature.SVGIconDisplay.isEnabled() ? 0 : 1;
		int i = start;
		while (i < extensions.length)
		{
			// Raster candidates get the suffix whenever it is non-null. The SVG candidate gets it
			// only for one specific suffix value. An empty suffix from loadIconFromDirAndName
			// leaves the name unchanged.
			if (i > 0 && suffix != null)
				resource = ResourceLocator.toResource(path.resolve(name + suffix + extensions[i]));
			else if (strings[(20)].equals(suffix))
				resource = ResourceLocator.toResource(path.resolve(name + suffix + extensions[i]));
			else
				resource = ResourceLocator.toResource(path.resolve(name + extensions[i]));
			// Records the path without any suffix, for every raster candidate tried, whether or
			// not it exists.
			if (i != 0)
				loadedPaths.add(path.resolve(name + extensions[i]));
			if (isResourceAvailable(resource))
			{
				// The SVG loader applies the tint colour. The raster loader ignores it.
				if (extensions[i].equalsIgnoreCase(strings[(10)]))
					icon = SvgIconLoader.loadIcon(resource, max, color);
				else
					icon = ImageLoader.loadIcon(resource, max);
				// Stores the resolved URL in the icon's description so the icon's source can be
				// found later.
				icon.setDescription(resource.toString());
				return icon;
			}
			++i;
		}
		// No candidate exists, so the missing icon is returned tinted with the same colour. The
		// logged name always shows ".png", whichever extensions were tried.
		resource = ResourceLocator.findResource(strings[(11)]);
		icon = SvgIconLoader.loadIcon(resource, max, color);
		Log.logger.warn(strings[(13)] + path + name + suffix + extensions[1] + strings[(27)]);
		return icon;
	}
	@Nullable
	public static ImageIcon loadIconFromPath(@Nullable Path path, int max)
	{
		if (path == null)
			return null;
		String dir = path.getParent().toString();
		String filename = path.getFileName().toString();
		// The parent directory and the file name are passed separately. The extension is stripped
		// later, in loadIconFromDirAndName.
		return loadIconFromDirAndName(dir, filename, max);
	}
	public static ImageIcon loadIconFromFileName(@NonNull String filename, int max)
	{
		// getPath gives the directory part without a prefix, and getName gives the last segment.
		// For "icons/a.png" these are "icons/" and "a.png".
		String dir = FilenameUtils.getPath(filename);
		String name = FilenameUtils.getName(filename);
		return loadIconFromDirAndName(dir, name, max);
	}
	@Nullable
	public static ImageIcon loadIconFromDirAndName(@NonNull String dir, @Nullable String name, int max)
	{
		String suffix = "";
		Color color = null;
		// When only a name was given, any directory inside it is split off so the name can carry
		// its own path.
		if (dir.isEmpty() && name != null)
		{
			dir = FilenameUtils.getPath(name);
			name = FilenameUtils.getName(name);
		}
		if (name != null)
		{
			// getBaseName drops both the directory and the extension, so "a/b.png" becomes "b".
			name = FilenameUtils.getBaseName(name);
			// Only the first matching marker applies. replace removes every occurrence of the
			// suffix text in the name, not just the one at the end. The first and third branches
			// tint blue (35,170,255), and the second tints orange (255,162,33).
			if (name.endsWith(strings[(3)]))
			{
				name = name.replace(strings[(20)], "");
				color = new Color(35, 170, 255);
				suffix = strings[(20)];
			}
			else if (name.endsWith(strings[(16)]))
			{
				name = name.replace(strings[(26)], "");
				color = new Color(255, 162, 33);
				suffix = strings[(26)];
			}
			else if (name.endsWith(strings[(21)]))
			{
				name = name.replace(strings[(12)], "");
				color = new Color(35, 170, 255);
				suffix = strings[(12)];
			}
		}
		return loadIconWithSuffix(Paths.get(dir), name, max, color, suffix);
	}
	public static ImageIcon loadIconFromUrlName(String main, URL name, int max)
	{
		// getFile returns the URL's path plus any query, and that whole string is used as the
		// name.
		return loadIconFromDirAndName(main, name.getFile(), max);
	}
	public static List<Path> getLoadedPaths()
	{
		return loadedPaths;
	}
	/**
	 * The argument is used as the file to write, not as a directory. If createNewFile throws, the
	 * method logs the error and writes nothing. Otherwise the file is overwritten with one path
	 * per line, in the order they were recorded.
	 */
	public static void writeLoadedPaths(Path dir)
	{
		FileUtil.prepare(dir);
		try
		{
			dir.toFile().createNewFile();
		}
		catch (IOException e)
		{
			Log.logger.error(e);
			return;
		}
		try (PrintWriter writer = new PrintWriter(dir.toFile()))
		{
			for (var path : loadedPaths)
				writer.println(path);
		}
		catch (FileNotFoundException e)
		{
			Log.logger.error(e);
		}
	}
	public static ImageIcon addBadge(ImageIcon item, String type)
	{
		// The icon's image must already be a BufferedImage, or this cast throws
		// ClassCastException.
		var bu2 = (BufferedImage) item.getImage();
		var res = drawBadges(type, bu2);
		return new ImageIcon(res);
	}
	public static BufferedImage drawBadges(String type, BufferedImage bu)
	{
		// Type 2 is TYPE_INT_ARGB, so transparency is kept. The original is copied first and the
		// badges are painted over it.
		BufferedImage badged = new BufferedImage(bu.getWidth(), bu.getHeight(), 2);
		Graphics2D g2d = badged.createGraphics();
		g2d.drawImage(bu, 0, 0, null);
		// Every marker contained in type draws its 16-pixel badge at the top-left corner, so
		// several can stack, and later ones paint over earlier ones.
		if (type.contains(strings[(25)]))
			g2d.drawImage(ImageLoader.renderUrl(ResourceLocator.findResource(strings[(5)]), 16), 0, 0, null);
		if (type.contains(strings[(19)]))
			g2d.drawImage(ImageLoader.renderUrl(ResourceLocator.findResource(strings[(32)]), 16), 0, 0, null);
		if (type.contains(strings[(6)]))
			g2d.drawImage(ImageLoader.renderUrl(ResourceLocator.findResource(strings[(8)]), 16), 0, 0, null);
		if (type.contains(strings[(1)]))
			g2d.drawImage(ImageLoader.renderUrl(ResourceLocator.findResource(strings[(2)]), 16), 0, 0, null);
		if (type.contains(strings[(30)]))
		{
			try
			{
				final var size = new GridCell(170, 170);
				TextureRef texture = TextureRef.of(Converter.APP_PACKAGE, Paths.get(strings[(9)]));
				Image image = ImageWriter.resize(EvictingCache.ImageLoader
						.load(texture)
						.withFilter(ImageFilter.alwaysTrue())
						.loadData(), size.x, size.y);
				// Centres the 170×170 overlay, then shifts it 5 right and 40 down. For a 256×256
				// image: x = 43 + 5 = 48, y = 43 + 40 = 83.
				g2d.drawImage(image, (badged.getWidth() - size.x) / 2 + 5, (badged.getHeight() - size.y) / 2 + 40, null);
			}
			catch (IOException e)
			{
				// On failure the badged image is still returned, just without this overlay.
				Log.logger.error(strings[(4)]);
				Log.logger.error(Log.getStackTrace(e));
			}
		}
		g2d.dispose();
		return badged;
	}
	public static ImageIcon loadScaledIcon(String path, int size)
	{
		BufferedImage img = loadImage(path);
		if (img == null)
		{
			Log.logger.error(strings[(22)] + path);
			return null;
		}
		// Hint 4 is Image.SCALE_SMOOTH. The image is always scaled to a square, size by size,
		// whatever its aspect ratio.
		Image scaled = new ImageIcon(img).getImage().getScaledInstance(size, size, 4);
		return new ImageIcon(scaled);
	}
	@Deprecated
	public static BufferedImage loadImage(String path)
	{
		return loadImageFromPath(Paths.get(path));
	}
	public static BufferedImage loadImageFromPath(Path path)
	{
		// Every image goes through EvictingCache with a filter that accepts everything.
		TextureRef texture = TextureRef.of(Converter.APP_PACKAGE, path);
		return EvictingCache.ImageLoader
				.load(texture)
				.withFilter(ImageFilter.alwaysTrue())
				.toImage();
	}
	static {
		// Decodes the string table; each chunk is prefixed by its length
		String[] decoded = new String[33];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String raw = "";
		int raw_len = "".length();
		char c = '\b';
		int raw_idx = -1;
		int seed = 42;
		boolean second = false;
		while (raw_len > 0) {
			raw_idx++;
			char[] ach = raw.substring(raw_idx, raw_idx + c).toCharArray();
			int per_char = 0;
			do {
				int cik;
				switch (per_char % 7) {
					case 0:
						cik = 115;
						break;

					case 1:
						cik = 70;
						break;

					case 2:
						cik = 69;
						break;

					case 3:
						cik = 63;
						break;

					case 4:
						cik = 92;
						break;

					case 5:
						cik = 63;
						break;

					default:
						cik = 17;
						break;
				}
				ach[per_char] = ((char) (ach[per_char] ^ (seed ^ cik)));
				per_char += 1;
			} while (per_char < ach.length);
			decoded[count++] = new String(ach).intern();
			if ((raw_idx += c) < raw_len) {
				c = raw.charAt(raw_idx);
				continue;
			}
			if (second)
				break;
			// the rest of the table is stored in a second block with another seed
			raw = "";
			raw_len = "".length();
			c = '\b';
			raw_idx = -1;
			seed = 52;
			second = true;
		}
		strings = decoded;
		// These fixed entries must be in place before the extensions array and the missing-icon
		// lookup read them.
		strings[7] = ".svg";
		strings[10] = ".svg";
		strings[11] = "icons/missing.svg";
		strings[17] = ".jpeg";
		strings[23] = ".png";
		strings[24] = ".gif";
		strings[28] = ".jpg";
		RESOURCE_PREFIX = strings[(0)];
		RESOURCE_SUFFIX = strings[(31)];
		RESOURCE_PATH = strings[(18)];
		RESOURCE_NAME = strings[(14)];
		RESOURCE_TYPE = strings[(15)];
		loadedPaths = new ArrayList<>();
		// The array is built after all table entries are final, because it copies their values.
		extensions = new String[] { strings[(7)], strings[(23)], strings[(24)], strings[(28)], strings[(17)] };
	}
	/** Same as {@link #loadIconFromDirAndName}. */
	@Nullable
	public static ImageIcon load(@NonNull String dir, @Nullable String name, int max)
	{
		return loadIconFromDirAndName(dir, name, max);
	}
}
