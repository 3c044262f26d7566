package unnamed;

/** The row geometry of a milestone in the Gantt view: label column width, header height and task row height. */
public class Layout {
	public final int width;
	public final int headerHeight;
	public final int rowHeight;

	public Layout(int width, int headerHeight, int rowHeight) {
		this.width = width;
		this.headerHeight = headerHeight;
		this.rowHeight = rowHeight;
	}
}
