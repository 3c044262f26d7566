package unnamed;

/** Display settings of a kind of objects: an {@link Accelerator} holding their colour, map and 3D drawing values. */
public class Settings implements Accelerator {
	public final ItemType colorProperty = DrawState.COLOR;
	public final ItemType mapProperty = DrawState.DRAWN_IN_MAP;
	public final ItemType drawnProperty = DrawState.DRAWN_IN_3D;
}
