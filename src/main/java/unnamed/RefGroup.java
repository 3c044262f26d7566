package unnamed;

import java.util.ArrayList;

/** A group of tags of the project: its id, name, tag number and parent group, and the tags made in it. */
public class RefGroup {

	/** The tags of a group; new ones get the next id. */
	public static class Children extends ArrayList<RefGroup> {
		private static final long serialVersionUID = 1L;

		/** Adds a tag named {@code name} with tag number {@code tag} to the group {@code parentId} ({@code data}: its payload, or null). */
		public RefGroup add(String name, int tag, long parentId, Object data) {
			RefGroup group = new RefGroup(nextId++, name, tag, parentId, data);
			add(group);
			return group;
		}
	}

	private static long nextId = 1;

	private final long id;
	private final String name;
	private final int tag;
	private final long parentId;
	private final Object data;
	private final Children children = new Children();

	public RefGroup(long id, String name, int tag, long parentId, Object data) {
		this.id = id;
		this.name = name;
		this.tag = tag;
		this.parentId = parentId;
		this.data = data;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Children getChildren() {
		return children;
	}
}
