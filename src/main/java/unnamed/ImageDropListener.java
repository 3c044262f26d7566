package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;

/** Adds the image files dropped on an {@link ImageBrowserDialog} to the folder it shows. */
class ImageDropListener extends DropTarget {

	private static final long serialVersionUID = 1L;

	final ImageBrowserDialog dialog;

	ImageDropListener(ImageBrowserDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public synchronized void drop(DropTargetDropEvent event) {
		ImageFolder folder = dialog.currentSource;
		if (folder == null || !event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			event.rejectDrop();
			return;
		}
		event.acceptDrop(DnDConstants.ACTION_COPY);
		try {
			for (Object file : (List<?>) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor)) {
				if (ImageBrowserDialog.imageFilter.accept((File) file))
					folder.addImage(((File) file).toPath(), false, true);
			}
			dialog.populateList(folder.getImagePaths().size() - 1);
			event.dropComplete(true);
		} catch (UnsupportedFlavorException | IOException e) {
			Log.logger.error(Log.describe(e));
			event.dropComplete(false);
		}
	}
}
