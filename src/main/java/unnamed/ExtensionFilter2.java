/*
 * File filter that passes every directory, plus any file whose lowercased name ends with the
 * candidate file type's extension.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts directories and files with the candidate extension
 *
 */
class ExtensionFilter2 implements FileFilter {
    @Override
    public boolean accept(File file) {
        // Directories pass so that recursive scans can descend into them. Only the file name is
        // lowercased, so a name like "A.XYZ" matches only if the extension is lowercase.
        if (file.isDirectory() || 
        		file.getName().toLowerCase().endsWith(
                        Candidate2.FILE_TYPE.getExtension())) {
            return true;
        }
        return false;
    }
}
