/*
 * File-tree visitor that matches the last name element of each visited file and directory against
 * a PathMatcher. The matcher uses a decoded syntax prefix plus the given pattern, and matches are
 * stored as absolute path strings. A failed visit goes to the application logger when one exists;
 * it is echoed to standard output only when FileParser's flag is unset, or when there is no
 * logger.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;

public class PathPatternLoggingCollector extends SimpleFileVisitor<Path> {

	private final PathMatcher matcher;
	private int matchCount = 0;
	public List<String> matchedPaths = new ArrayList<String>();

	public PathPatternLoggingCollector(final String pPattern)
	{
		// The caller supplies only the pattern; the decoded prefix comes first, and an
		// unacceptable pattern makes getPathMatcher throw in the constructor.
		matcher = FileSystems.getDefault().
			getPathMatcher(syntaxPrefix + pPattern);
		matchedPaths.clear();
	}

	void recordIfMatch(Path file)
	{
		// Matching uses the file name alone, so directory depth does not matter; a root path has a
		// null file name and is skipped.
		Path name = file.getFileName();

		if (name != null && matcher.matches(name)) 
		{
		    // Each match adds one to the count and one string to matchedPaths.
		    matchCount++;
		    matchedPaths.add(file.toAbsolutePath().toString());
		}
	}
	
	public void reset()
	{
	}
	
	@Override
	public FileVisitResult visitFile(Path        file,
	                                 BasicFileAttributes   attrs)
	{
	    recordIfMatch(file);
	    return FileVisitResult.CONTINUE;
	}
	 
	@Override
	public FileVisitResult preVisitDirectory(Path dir,
	                                 BasicFileAttributes attrs)
	{
	    // Directories are matched as well, starting with the root of the walk itself.
	    recordIfMatch(dir);
	    return FileVisitResult.CONTINUE;
	}
	 
	@Override
	public FileVisitResult visitFileFailed(Path        file,
	                                   IOException         exc)
	{
	    // Read before branching: with a logger, the error is always logged and printed to standard
	    // output only when this flag is false; without a logger, it is always printed.
	    boolean flag = FileParser.isFlagSet();
	    if (Log.logger != null)
	    {
	    	Log.logger.error(exc);
	    	if (!flag)
	    		System.out.println(exc);
	    }
	    else
    		System.out.println(exc);
	    // The walk continues after any failed entry.
	    return FileVisitResult.CONTINUE;
	}
	
    private static final String syntaxPrefix;

    // decodes the stored matcher syntax prefix
    static {
        // Each char is XORed with 41 XOR a key chosen by its index mod 7.
        char[] chars = "".toCharArray();
        int i = 0;
        // a text of at most one char is decoded before its length is checked
        boolean decodeFirst = chars.length == 1;
        while (decodeFirst || i < chars.length) {
            decodeFirst = false;
            int key;
            switch (i % 7) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 83;
                    break;
                case 4:
                    key = 53;
                    break;
                case 5:
                    key = 48;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (41 ^ key));
            i++;
        }
        syntaxPrefix = new String(chars).intern();
    }
}
