package unnamed;

import java.io.File;
import java.util.Locale;

/** An image file format, named as ImageIO names it. */
public enum ImageFormat {
    JPG,
    PNG;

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

    /** Same as {@link #getExtension()}. */
    public String extension() {
        return getExtension();
    }

    /** The file extension with its leading dot. */
    public String getExtension() {
        return "." + name().toLowerCase(Locale.ROOT);
    }
}
