package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** A node of a spatial tree: its block, depth, child nodes and the elements placed in it. */
public class BaseDockable {

	private static boolean primary = true;
	private static boolean secondary = false;

	/** The resolution of a node (cells per edge) used by default. */
	public static int defaultDock = 256;

	private final Block block;
	private SceneGraphBuilder owner;
	private BaseDockable parent;
	protected final List<BaseDockable> children = new ArrayList<>();
	protected final List<PickFilterType> elements = new ArrayList<>();

	public BaseDockable(Block block) {
		this.block = block;
	}

	/** Guard value (safe: true). */
	public static boolean primaryFlag() {
		return primary;
	}

	private static boolean active = true;

	/** Guard value (safe: true). */
	public static boolean isActive() {
		return active;
	}

	/** Guard value (safe: false). */
	public static boolean secondaryFlag() {
		return secondary;
	}

	public Block getSourceBlock() {
		return block;
	}

	/** The node's block ({@code legacy} selects the block as stored). */
	public Block getBlock(boolean legacy) {
		return block;
	}

	public Block getBounds() {
		return block;
	}

	/** Edge length of the block divided by the pixel resolution of a node (256 cells per edge). */
	public double getPixelSize() {
		return block == null ? 0 : block.getSize() / 256.0;
	}

	public void setOwner(SceneGraphBuilder owner) {
		this.owner = owner;
	}

	public SceneGraphBuilder getOwner() {
		return owner;
	}

	public void setParent(BaseDockable parent) {
		this.parent = parent;
	}

	public int getDepth() {
		return parent == null ? 0 : parent.getDepth() + 1;
	}

	/** Whether the node has elements to draw. */
	public boolean isDrawable() {
		return !elements.isEmpty();
	}

	public void forEachElement(Consumer<? super PickFilterType> action) {
		elements.forEach(action);
	}

	public void forEachChild(Consumer<? super BaseDockable> action) {
		children.forEach(action);
	}
}
