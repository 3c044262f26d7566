package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.JDialog;

/**
 * Base for modal dialogs that let the user choose files.
 */
public abstract class ChooserDialogBase
		extends JDialog
{

	private static final long serialVersionUID = -5460344758856904363L;

	//=====================================================================================
	// instance data

	@NonNull
	protected AppContext4 host;
	@NonNull
	protected List<File> selectedFiles = new ArrayList<>();

	@NonNull
	public List<File> getSelectedFiles() {
		return selectedFiles;
	}

	//=====================================================================================
	// constructors/destructors

	protected ChooserDialogBase(Window owner, AppContext4 aHost) {
		super(owner, Dialog.ModalityType.APPLICATION_MODAL);
		host = Objects.requireNonNull(aHost);
	}

	protected ChooserDialogBase(Window owner, Controller controller) {
		this(owner, controller.getView());
	}

	//=====================================================================================
	// abstract methods

	@Nullable
	public abstract List<ExtensionFilter> getExtensionFilters();
	@NonNull
	public abstract DialogMode getChooserOptions();
	@Nullable
	public abstract File getInitialFile();
	protected abstract boolean acceptFile(@Nullable File selectedFile);

	@Nullable
	public abstract ExtensionFilter getDefaultFilter();
	protected abstract boolean acceptFilter(@Nullable ExtensionFilter extFilter);

	//=====================================================================================
	// subclass override methods

	protected Messages createAccessory() {
		return null;
	}

	/**
	 * Tells {@link #showChooser} whether the extension filters are passed to
	 * {@code FilterChecks.validate} before the chooser is shown.
	 * @return {@code true} by default.
	 */
	protected boolean shouldValidate() {
		return true;
	}

	/**
	 * Shows the chooser built from {@link #getExtensionFilters()}, {@link #getChooserOptions()},
	 * {@link #getInitialFile()}, {@link #getDefaultFilter()} and {@link #createAccessory()}.
	 * If {@code shouldValidate} is {@code true}, the filters are validated first.
	 * <p>
	 * If the result is accepted, the chosen files are stored and
	 * {@link #acceptFile} and {@link #acceptFilter} are invoked.
	 * </p>
	 *
	 * @return {@code false} if no accepted result was returned
	 */
	public boolean showChooser() {
		List<ExtensionFilter> filters = getExtensionFilters();
		if ( shouldValidate() )
			FilterChecks.validate(filters);

		DialogResult result = FileDialogs.show(getChooserOptions(), getInitialFile(), "", filters, getDefaultFilter(), createAccessory());
		if (result != null && result.isApproved()) {
			selectedFiles = result.getFiles();
			File file = Files2.normalize(getSelectedFiles().get(0));
			acceptFile(file);
			acceptFilter(result.getFilter());
			return true;
		}

		return false;
	}

	/**
	 * Resolves the file to use: when {@code file} is unset the session's
	 * preferred path for the type is taken, and when that file does not
	 * exist the session's fallback path is taken.
	 *
	 * @param file the initial guess, may be null
	 * @param session used to determine the default file
	 * @param type the kind of file to resolve
	 *
	 * @return the resolved file
	 */
	public static File resolveFile(@Nullable File file, @NonNull Session session, @NonNull Transforms type) {
		if ( Checks.isUnset(file) )
			file = session.getPreferredPath(type).toFile();
		if ( !file.exists() )
			file = session.getFallbackPath(type, false).toFile();
		return file;
	}

}
