package unnamed;

import org.jdesktop.swingx.table.ColumnFactory;

/** The column factory that TableDemo installs for its JXTable. */
public class CustomColumnFactory extends ColumnFactory {
}
