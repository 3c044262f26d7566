package unnamed;

import java.util.HashMap;
import java.util.Map;

/** A point entry of an item, listed in an entry table: id, name, active flag, X/Y/Z, comment and its origin. */
public class Entry2 {
	private static final Map<Integer, Entry2> registry = new HashMap<>();
	private static int lastId;

	private final int id;
	private String name = "";
	private boolean active = true;
	private double x, y, z;
	private String comment = "";
	private EntryType type = EntryType.USER_DEFINED;

	/** A new user-defined entry with the next free id. */
	public Entry2() {
		synchronized (registry) {
			id = ++lastId;
			registry.put(id, this);
		}
	}

	/** A new entry at the origin. */
	public static Entry2 createDefault() {
		return new Entry2();
	}

	/** A new entry at {@code position}. */
	public static Entry2 of(org.jogamp.vecmath.Tuple3d position) {
		Entry2 entry = new Entry2();
		entry.setPosition(position.x, position.y, position.z);
		return entry;
	}

	/** The entry with id {@code id}, or null. */
	public static Entry2 byId(int id) {
		synchronized (registry) {
			return registry.get(id);
		}
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/** The entry's position. */
	public geometry.Point3 getOffset() {
		return new geometry.Point3(x, y, z);
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public void setPosition(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public EntryType getType() {
		return type;
	}

	public void setType(EntryType type) {
		this.type = type;
	}

	/** Whether the user may change or remove the entry: user-defined entries only. */
	public boolean isModifiable() {
		return type == EntryType.USER_DEFINED;
	}

	/** How the entry's cells may be edited. */
	public EditMode getEditMode() {
		return isModifiable() ? EditMode.ENABLED : EditMode.READ_ONLY;
	}

	/** Takes over the name, active flag, position and comment of {@code other}. */
	public void copyFrom(Entry2 other) {
		name = other.name;
		active = other.active;
		x = other.x;
		y = other.y;
		z = other.z;
		comment = other.comment;
	}
}
