package unnamed;

import geometry.Point3;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Base of scene and record-file nodes: source file, active state and a local frame (origin, axes, base and plane frames). */
public class Node4 {

	private static int[] flags = new int[0];

	private By file;
	private boolean active = true;
	protected Point3 origin = new Point3(0, 0, 0);
	protected Vector3 axisX = new Vector3(1, 0, 0);
	protected Vector3 axisY = new Vector3(0, 1, 0);
	protected Vector3 axisZ = new Vector3(0, 0, 1);
	protected Transform baseFrame;
	protected final Map<Integer, Transform> planeFrames = new HashMap<>();

	private String name = "";
	private boolean tagged;
	private Node4 parent;
	private final List<Node4> children = new ArrayList<>();
	private List<BaseShape> rules;
	private PropertyStore attributes = new PropertyStore();

	public Node4() {
	}

	/** The categories a node can be put in (see {@link #setCategory}); none until set. */
	public static String[] categories;

	private String category = "";
	private boolean expanded;

	/** The category of the node ("" for none). */
	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	/** Whether the node has children it does not show yet. */
	public boolean isExpandable() {
		return !expanded && !children.isEmpty();
	}

	/** Shows the node's children. */
	public void expand() {
		expanded = true;
	}

	/** Whether the node grants the access {@code level} (0: read, 1: write, 2: edit): an editable node grants all. */
	public boolean hasAccess(byte level) {
		return level == 0 || isEditable();
	}

	public boolean isActive() {
		return active;
	}

	/** Sets the active state; {@code deep}: the children's too. */
	public void setActive(boolean active, boolean deep) {
		setActive(active);
		if (deep)
			for (Node4 child : children)
				child.setActive(active, true);
	}

	/** The value the key names: the node's attribute {@code key}, or "" when it has none. */
	public Object evaluate(String key, String... args) {
		return attributes.getString(key, "");
	}

	/** Where the node's record lies in its file: its start and its length in bytes. */
	private long recordOffset;
	private long recordLength;

	/** A node of a record file whose record starts at {@code offset} and is {@code length} bytes long. */
	public Node4(long offset, long length) {
		this.recordOffset = offset;
		this.recordLength = length;
	}

	/** The node's position among its parent's children (-1 without a parent). */
	public int getIndex() {
		return parent == null ? -1 : parent.children.indexOf(this);
	}

	/** Reads the node's own data from a record file: a plain node has none (true: read). */
	public boolean readData(ByteStreamReader reader) throws java.io.IOException {
		return true;
	}

	/** Writes the node's own data to a record file: a plain node has none (true: written). */
	public boolean writeData(java.io.DataOutputStream stream) throws java.io.IOException {
		return true;
	}

	public Node4(By file) {
		this.file = file;
	}

	public Node4(Node4 other) {
		this.file = other.file;
		this.active = other.active;
		this.origin = new Point3(other.origin);
		this.axisX = new Vector3(other.axisX);
		this.axisY = new Vector3(other.axisY);
		this.axisZ = new Vector3(other.axisZ);
		this.baseFrame = other.baseFrame;
		this.planeFrames.putAll(other.planeFrames);
		this.recordOffset = other.recordOffset;
		this.recordLength = other.recordLength;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The node's id: its name. */
	public String getId() {
		return name;
	}

	/** Whether the node carries a tag. */
	public boolean isTagged() {
		return tagged;
	}

	public Node4 getParent() {
		return parent;
	}

	public List<Node4> getChildren() {
		return children;
	}

	/** Adds {@code child} as the last child. */
	public void addChild(Node4 child) {
		children.add(child);
		child.parent = this;
	}

	/** Moves {@code child} from its parent to the front of this node's children. */
	public void insertChild(Node4 child) {
		if (child.parent != null)
			child.parent.children.remove(child);
		children.add(0, child);
		child.parent = this;
	}

	/** The rules (shape templates) of the node, or null. */
	public List<BaseShape> getRules() {
		return rules;
	}

	public void setRules(List<BaseShape> rules) {
		this.rules = rules;
	}

	/** The node's settings (attributes). */
	public PropertyStore getAttributes() {
		return attributes;
	}

	public void setSettings(PropertyStore settings) {
		this.attributes = settings;
	}

	/** Guard value (never null). */
	public static int[] getFlags() {
		return flags;
	}

	public Node4 copy() {
		return new Node4(this);
	}

	/** The kind of data the node carries; a plain node carries none (null). */
	public Kind getDataKind() {
		return null;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public Point3 getOrigin() {
		return origin;
	}

	public Vector3 getAxisX() {
		return axisX;
	}

	public Vector3 getAxisY() {
		return axisY;
	}

	public Vector3 getAxisZ() {
		return axisZ;
	}

	/** The node's base frame, or null when it has none. */
	public Transform getBaseFrame() {
		return baseFrame;
	}

	/** The normal of the node's plane: its Z axis. */
	public Vector3 getNormal() {
		return axisZ;
	}

	/** The name of the node's kind of data ("" when it carries none). */
	public String getTypeName() {
		return getDataKind() == null ? "" : getDataKind().name();
	}

	/** Whether the node may be edited: while it is active. */
	public boolean isEditable() {
		return active;
	}

	/** The text shown before the node's name: its parent's name ("" at the top). */
	public String getPrefix() {
		return parent == null ? "" : parent.getName();
	}

	/** Whether the node has the feature {@code feature}: its attribute "feature&lt;n&gt;" is set. */
	public boolean hasFeature(byte feature) {
		return attributes.getBoolean("feature" + feature, false);
	}

	/** The name the node is shown with. */
	public String getDisplayName() {
		return getName();
	}

	/** Whether the node can be saved: it comes from a file. */
	public boolean canSave() {
		return file != null;
	}

	/** The frame of plane {@code index}, or null when the node has no such plane. */
	public Transform getPlaneFrame(int index) {
		return planeFrames.get(index);
	}
}
