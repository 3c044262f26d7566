package unnamed;

import java.nio.file.Path;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

/** The choice of results a scan import dialog's image goes to: their folders. */
public class ResultListModel extends DefaultComboBoxModel<Path> {

	private static final long serialVersionUID = 1L;

	final ScanImportDialog owner;

	public ResultListModel(ScanImportDialog owner, List<Path> results) {
		super(results.toArray(new Path[0]));
		this.owner = owner;
	}
}
