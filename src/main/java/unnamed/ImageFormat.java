package unnamed;

import java.io.File;
import java.util.Locale;

/** An image file format, named as ImageIO names it. */
public enum ImageFormat {
    JPG,
    PNG,
    MYJ;

    /** The formats a panorama's page images are looked for in, in order. */
    public static final ImageFormat[] LOC_IMAGE_TYPES = { JPG, PNG };

    /** {@code path} with this format's extension: added when {@code force} or when it has none. */
    public java.nio.file.Path resolve(java.nio.file.Path path, boolean force) {
        String name = path.getFileName().toString();
        boolean hasExtension = name.lastIndexOf('.') > 0;
        return force || !hasExtension ? path.resolveSibling(name + getExtension()) : path;
    }

    /** Same as {@link #resolve} (the extension replaces another one when {@code replace}). */
    public java.nio.file.Path adjustPath(java.nio.file.Path path, boolean replace) {
        String name = path.getFileName().toString();
        int dot = name.lastIndexOf('.');
        return replace && dot > 0 ? path.resolveSibling(name.substring(0, dot) + getExtension()) : resolve(path, false);
    }

    /** The format's name as ImageIO knows it. */
    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** The format named {@code name} (in any case), or null. */
    public static ImageFormat fromName(String name) {
        for (ImageFormat format : values())
            if (format.name().equalsIgnoreCase(name))
                return format;
        return null;
    }

    /** The format named by the file's extension, or null for other files. */
    public static ImageFormat fromFile(File file) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (ImageFormat format : values()) {
            if (name.endsWith(format.getExtension())) {
                return format;
            }
        }
        return null;
    }

    /** The file type of this format, for file choosers. */
    public FileType getFileType() {
        return FileType.valueOf(name());
    }

    /** The name of a file of this format with the given base name. */
    public String fileName(String baseName) {
        return baseName + getExtension();
    }

    /** The file extension with its leading dot. */
    public String getExtension() {
        return "." + name().toLowerCase(Locale.ROOT);
    }
}
