package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

/** Loads an image file dropped on a scan import dialog's input field. */
class FileDropListener extends DropTarget {

	private static final long serialVersionUID = 1L;

	final ScanImportDialog owner;

	FileDropListener(ScanImportDialog owner) {
		this.owner = owner;
	}

	@Override
	public synchronized void drop(DropTargetDropEvent event) {
		event.acceptDrop(DnDConstants.ACTION_COPY);
		try {
			List<?> files = (List<?>) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			if (!files.isEmpty())
				event.dropComplete(owner.loadImageFile(((File) files.get(0)).toPath()));
		} catch (Exception e) {
			Log.logger.error(Log.describe(e));
			event.dropComplete(false);
		}
	}
}
