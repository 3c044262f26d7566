package unnamed;

import annotations.Nullable;

import app.image.Bounds;
import app.image.ScaleMode;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.commons.io.FilenameUtils;

/**
 * Tools for media file listings
 *
 */
public class MediaTools {

    private static final String[] strings;

    /**
     * Filter accepting directories and files with the candidate extension
     */
    public static final FileFilter mediaFilter;

    static {
        // Decodes the string table, first block with one key, second block with another
        String[] decoded = new String[22];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int length = "".length();
        char chunkLength = '\u0015';
        int pos = -1;
        int key = 87;
        boolean lastBlock = false;
        while (length > 0) {
            pos++;
            decoded[count++] = decode(data.substring(pos, pos + chunkLength), key);
            pos += chunkLength;
            if (pos < length) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            data = "";
            length = "".length();
            chunkLength = '\u001a';
            pos = -1;
            key = 57;
        }
        strings = decoded;
        strings[1] = "=";
        strings[3] = "=";
        strings[5] = ".bak";
        strings[6] = "END";
        strings[8] = ".bak";
        strings[12] = "time=";
        strings[13] = "time=";
        strings[15] = ".tmp";
        strings[18] = ".tmp";
        strings[19] = "=";
        strings[21] = "=";
        mediaFilter = new ExtensionFilter2();
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 67;
                    break;
                case 1:
                    mask = 23;
                    break;
                case 2:
                    mask = 74;
                    break;
                case 3:
                    mask = 39;
                    break;
                case 4:
                    mask = 9;
                    break;
                case 5:
                    mask = 59;
                    break;
                default:
                    mask = 25;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * Checks that a candidate has both required categories
     * @param file The candidate to check
     * @return true if the candidate has both categories
     */
    public static boolean isValid(Candidate2 file) {
        if (file.has(Category2.FIRST_REQUIRED) &&
            file.has(Category2.SECOND_REQUIRED)) {
            return true;
        }
        return false;
    }
    
    /**
     * Creates an image for a category based on a base image.
     * @param category The category to convert to
     * @param base The base image
     * @param format The target image format
     * @return The converted image, or null if the type is not supported
     */
    public static BufferedImage convertImage(
            final Category2 category, BufferedImage base,
            ImageFormat format) {
        BufferedImage target = null;
        ImageSize size = category.getSize();
        ScaleMode mode;
        switch (category.getColorMode()) {
            case COLOR:
                if (format == ImageFormat.JPG) {
                    base = ImageWriter.prepareForJpeg(base);
                }
                // drop through
            case GRAY:
                if (size != ImageSize.ORIG) {
                    target = ImageWriter.resize(
                            base, size.getWidth(), size.getHeight());
                } else {
                    target = base;
                }
                if (category.getColorMode() == ColorMode.GRAY) {
                    target = ImageWriter.toGrayscale(target, false);
                }
                break;
            case DEPTH:
                if (size == ImageSize.ORIG ||
                    size.getDimension() == base.getWidth()) {
                    target = base;
                } else {
                    mode = ScaleMode.FOR_DEPTH;
                    Bounds bounds = Bounds.create(base, mode);
                    if (bounds == null) {
                        break;
                    }
                    target = bounds.scaled(
                        size.getDimension(), false).getImage();
                }
                break;
            default:
                Log.logger.error(strings[14] + category);
                return null;
        }
        return target;
    }

    /**
     * Updates a note file. The rewritten file replaces the original,
     * which is kept as a backup.
     * @param note The note File
     * @param tag The listing tag
     * @param value The value to set on the tag listing
     * @param append If set, a missing listing is inserted at the marker
     * line; otherwise it is added at the end of the file
     * @return true on successful write
     * 
     * Requires apache commons io
     */
    public static boolean updateListFile(File note, String tag, String value,
            boolean append) {
        String line = "";
        boolean updated = false;
        String suffix = FilenameUtils.getExtension(note.getName());
        String barename = FilenameUtils.removeExtension(note.getAbsolutePath());
        String marker = strings[6];

        try {
            FileReader reader = new FileReader(note);
            BufferedReader input = new BufferedReader(reader);
            PrintWriter output = null;
            try {
                FileWriter fw = new FileWriter(
                    barename + strings[15]);
                output = new PrintWriter(fw);
            } catch (IOException x) {
                Log.logger.debug(Log.describe(x));
            }
            if (output != null) {
                line = input.readLine();
                while (line != null) {
                    if (updated) {
                        output.println(line);
                    } else if (line.contains(strings[3])) {
                        if (line.split(strings[21])[0]
                                .toUpperCase().equals(
                                        tag.toUpperCase())) {
                            updated = true;
                            output.println(tag + strings[19] + value);
                        } else {
                            output.println(line);
                        }
                    } else if (append && line.toUpperCase().equals(marker)) {
                        output.println(tag + strings[1] + value);
                        updated = true;
                        output.println(marker);
                    } else {
                        // Retain untagged meta-data
                        output.println(line);
                    }
                    line = input.readLine();
                }
                // No listing found: add it at the end
                if (!updated) {
                    output.println(tag + strings[1] + value);
                }
            }
            input.close();
            reader.close();
            output.close();
            output = null;

            File bakFile = PathUtils.toFile(
                    barename + strings[8]);
            if (bakFile.exists()) bakFile.delete();
            File srcFile = PathUtils.toFile(
                    barename + "." + suffix);
            srcFile.renameTo(bakFile);
            File tmpFile = PathUtils.toFile(
                    barename + strings[18]);
            tmpFile.renameTo(srcFile);
        } catch (Exception x) {
            System.err.println(x.getMessage());
            JOptionPane.showMessageDialog(null, x.getMessage(),
                    strings[11],
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Formats a duration for presentation
     * @param start The start time
     * @param end The end time
     * @return The formatted duration
     */
    public static String formatElapsed(long start, long end) {
        return ((int)((end - start) * 1e-6)) +
                strings[16];
    }
    
    static public List<Candidate2> scanFiles(File target) {
        return scanFiles(target, ScanMode.SCAN_ONLY);
    }

    static public List<Candidate2> scanFiles(File target, List<Candidate2> list) {
        return scanFiles(target, list, ScanMode.SCAN_ONLY);
    }

    static public List<Candidate2> scanFiles(File target, ScanMode mode) {
        return scanFiles(target, null, mode);
    }

    /**
     * Scans for Candidates matching a mode, populating a list and
     * returning the list to the caller.
     * Creates a new list if the passed list is null.
     * @param target
     * @param list
     * @param mode
     * @return The list (possibly empty)
     */
    static public List<Candidate2> scanFiles(File target,
    		@Nullable List<Candidate2> list, ScanMode mode) {
        if (list == null) list = new ArrayList<>();
        File[] files = null;
        if (target != null && target.isDirectory()) {
            files = target.listFiles(mediaFilter);
        } else {
            Log.logger.error(strings[10]);
        }
        if (files == null) {
            Log.logger.error(strings[2]);
            return list;
        }
        for (File file : files) {
        	if (file.isDirectory()) {
        		scanFiles(file, list, mode);
        		continue;
        	}
            Candidate2 c = new Candidate2(file.toPath(), null, true);
            if (acceptsMode(c, mode)) {
                list.add(c);
            }
        }
        return list;
    }

    /**
     * Returns true if the Candidate is not null and usable, and the mode
     * is null, BOTH, not SCAN_ONLY for a UHD candidate, or not UHD_ONLY
     * for any other candidate.
     * @param c
     * @param mode
     * @return true on match to at least one of the above
     */
	public static boolean acceptsMode(@Nullable Candidate2 c, @Nullable ScanMode mode) {
        if (c != null && c.isUsable() &&
        		(mode == null || mode == ScanMode.BOTH ||
        		(c.isPrimary() && mode != ScanMode.SCAN_ONLY) ||
        		(!c.isPrimary() && mode != ScanMode.UHD_ONLY))) return true;
        return false;
	}

	/**
	 * Rewrites a file, replacing each line with the marker prefix by a
	 * line with the new value, keeps the original as a backup and moves
	 * the rewritten file into its place.
	 * @param trg
	 * @param time
	 * @return true if the marker line was found and the files were moved
	 */
	public static boolean rewriteAndSwap(Path trg, int time) {
        String line = "";
        String filename = FilenameUtils.removeExtension(
        		trg.getFileName().toString());
        Path path = trg.getParent();
        
        File tmp = path.resolve(filename + strings[18]).toFile();
        File bak = path.resolve(filename + strings[5]).toFile();
        boolean found = false;
        try (BufferedReader input =
        		new BufferedReader(new FileReader(trg.toFile()));
        		PrintWriter out = new PrintWriter(
        		new FileWriter(tmp));) {
            while ((line = input.readLine()) != null) {
				if (line.startsWith(strings[12])) {
					if (found) {
	                    if (Log.logger != null) {
	                        Log.logger.error(strings[17] + trg + strings[4]);
	                    }
					} else {
						found = true;
					}
	                out.println(strings[13] + time);
                } else {
                	out.println(line);
                }
            }
            if (!found) {
                if (Log.logger != null) {
                	Log.logger.error(strings[9] + trg + strings[20]);
                }
                return false;
            }
        } catch (Exception x) {
            if (Log.logger != null) {
                Log.logger.error(strings[7] + trg + " " + x.getMessage());
            }
            return false;
        }

        try {
            Files.move(trg, bak.toPath(),
	        		StandardCopyOption.REPLACE_EXISTING);
            Files.move(tmp.toPath(),
            		trg,
	        		StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException x) {
        	if (Log.logger != null) {
                Log.logger.error(strings[0] + trg + " " + x.getMessage());
            }
        	return false;
        }
		return true;
	}
}
