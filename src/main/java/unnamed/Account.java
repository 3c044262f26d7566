package unnamed;

import java.nio.file.Path;

/** The owner account of a site: its coordinate system, and where lookups search first. */
public class Account extends Transforms implements ExportSource {

	private boolean sessionFirst;
	private final ItemStore itemStore = new ItemStore();
	private final Context2 context = new Context2(this);

	public Account(String name) {
		super(name);
	}

	private Geometry3 geometry;

	/** The point geometry of the account, or null. */
	public Geometry3 getGeometry() {
		return geometry;
	}

	public void setGeometry(Geometry3 geometry) {
		this.geometry = geometry;
	}

	private ItemValidator validator;

	/** The checker of the items read into the account's model, or null when they go in unchecked. */
	public ItemValidator getValidator() {
		return validator;
	}

	public void setValidator(ItemValidator validator) {
		this.validator = validator;
	}

	public ItemStore getItemStore() {
		return itemStore;
	}

	/** Whether lookups search the session's surfaces before this account. */
	public boolean searchSessionFirst() {
		return sessionFirst;
	}

	public void setSearchSessionFirst(boolean sessionFirst) {
		this.sessionFirst = sessionFirst;
	}

	/** The context of the account's models. */
	public Context2 getContext() {
		return context;
	}

	/** Same as {@link #getContext()}: the context below which the account's new contexts are made. */
	public Context2 contexts() {
		return context;
	}

	private Brushable brushable;

	/** What gives the stock of the boxes placed around the account's shapes, or null. */
	public Brushable getBrushable() {
		return brushable;
	}

	public void setBrushable(Brushable brushable) {
		this.brushable = brushable;
	}

	/** The folder the account's scans are read from ({@code scans}), else its results folder. */
	public Path getFolder(boolean scans) {
		return scans ? getEntryFolder() : getFolder();
	}

	/** Makes the account's folder the program's current directory. */
	public void open() {
		AppContext4.getInstance().openDirectory(getFolder().toString(), false);
	}

	/** A dialog about the account, titled by its name; OK closes it. */
	public ButtonDialog createDialog() {
		return new ButtonDialog() {
			@Override
			protected boolean isButtonEnabled() {
				return true;
			}

			@Override
			protected ButtonType getButtonType() {
				return ButtonType.OK_CLOSE;
			}

			@Override
			protected String getTitleKey() {
				return Account.this.getName();
			}

			@Override
			protected boolean isValid() {
				return true;
			}
		};
	}
	/** How the views pick in the account: with {@code acceptAllPicks}, every candidate of a pick is kept. */
	public static class PickOptions {
		public boolean acceptAllPicks;
	}

	public final PickOptions options = new PickOptions();
	private ProjectFile projectFile;

	/** The project file of the account, or null while it has none. */
	public ProjectFile getProjectFile() {
		return projectFile;
	}

	public void setProjectFile(ProjectFile projectFile) {
		this.projectFile = projectFile;
	}
}
