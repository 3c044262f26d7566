package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/** Binds an action to files dropped on a component: the action gets the dropped files. */
public class ActionBinder extends TransferHandler {

	private static final long serialVersionUID = 1L;

	private final transient Consumer<File[]> action;

	/** Makes {@code component} pass the files dropped on it to {@code action}. */
	public ActionBinder(JComponent component, Consumer<File[]> action) {
		this.action = action;
		component.setTransferHandler(this);
	}

	/** As {@link #ActionBinder(JComponent, Consumer)}; {@code marked}: the component shows the drop border {@code border}. */
	public ActionBinder(JComponent component, javax.swing.border.Border border, boolean marked, Consumer<File[]> action) {
		this(component, action);
		if (marked)
			component.setBorder(border);
	}

	@Override
	public boolean canImport(TransferSupport support) {
		return support.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
	}

	@Override
	public boolean importData(TransferSupport support) {
		if (!canImport(support))
			return false;
		try {
			List<?> files = (List<?>) support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			action.accept(files.toArray(new File[0]));
			return true;
		} catch (java.awt.datatransfer.UnsupportedFlavorException | java.io.IOException e) {
			Log.logger.warn(Log.format(e));
			return false;
		}
	}
}
