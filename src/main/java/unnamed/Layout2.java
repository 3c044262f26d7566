package unnamed;

/** The geometry of a task bar in the Gantt view: row height, x where the time columns begin, icon size. */
public class Layout2 {
	public final int height;
	public final int originX;
	public final int iconSize;

	public Layout2(int height, int originX, int iconSize) {
		this.height = height;
		this.originX = originX;
		this.iconSize = iconSize;
	}
}
