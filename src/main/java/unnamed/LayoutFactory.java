package unnamed;

/** Layouts of option forms. */
public class LayoutFactory {
	/** The layout of a plain form: one growing column, no insets. */
	public static LayoutBuilder defaultLayout() {
		return new LayoutBuilder("insets 0", "[grow,fill]", "[]");
	}
}
