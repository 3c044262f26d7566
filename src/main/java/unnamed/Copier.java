package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The index of a locator file: the file starts with the number of its tiles (an int), then one {@link TileImage}
 * record per tile; the tiles' bytes follow, each tile at the offset its record gives.
 */
public class Copier {

	/** The locator files of tiled (with alpha) and of single images. */
	public static final ExtensionFileType TILED = new ExtensionFileType("loct");
	public static final ExtensionFileType SINGLE = new ExtensionFileType("loc");

	/** A node of the index tree: a name and the tile it stands for. */
	public static class Node {
		private final String name;
		private final Object value;
		private final List<Node> children = new ArrayList<>();

		Node(String name, Object value) {
			this.name = name;
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public Object getValue() {
			return value;
		}

		public List<Node> getChildren() {
			return children;
		}

		/** Visits this node and all below it. */
		public void forEach(Consumer<Node> visitor) {
			visitor.accept(this);
			for (Node child : children)
				child.forEach(visitor);
		}
	}

	private final Path path;
	private final Candidate2 candidate;
	private final ImageSource source;
	private final boolean writable;
	private final LocatorType type;
	private Node root;

	public Copier(Path path, Candidate2 candidate, ImageSource source, boolean writable, LocatorType type) {
		this.path = path;
		this.candidate = candidate;
		this.source = source;
		this.writable = writable;
		this.type = type;
	}

	/** Reads the index; false when the file is missing or unreadable. */
	public boolean load() {
		if (path == null || !Files.isRegularFile(path))
			return false;
		Node tree = new Node(path.getFileName().toString(), null);
		try (InputStream in = Files.newInputStream(path); ByteStreamReader reader = new ByteStreamReader(in)) {
			int count = reader.readInt();
			for (int i = 0; i < count; i++) {
				TileImage tile = new TileImage();
				tile.file = path.toFile();
				if (!tile.read(reader))
					return false;
				tree.children.add(new Node(tile.getCategory().name(), tile));
			}
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
			return false;
		}
		root = tree;
		return true;
	}

	public Node getRoot() {
		return root;
	}

	public ImageSource getSource() {
		return source;
	}

	public Candidate2 getCandidate() {
		return candidate;
	}

	public LocatorType getType() {
		return type;
	}

	public boolean isWritable() {
		return writable;
	}
}
