/*
 * Accepts a directory entry only when its name, with path and extension removed by
 * FileNameUtils.getBaseName and then trimmed, exactly equals the expected name.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

import org.apache.commons.compress.utils.FileNameUtils;

class BaseNameFilter implements FilenameFilter {

    final Model owner;
    private final String expectedName;

    BaseNameFilter(Model owner, String expectedName) {
        this.owner = owner;
        this.expectedName = expectedName;
    }

    @Override
    public boolean accept(File dir, String name) {
        String baseName = FileNameUtils.getBaseName(name).trim();
        return baseName.equals(expectedName);
    }
}
