package unnamed;

import java.nio.file.Path;

import geometry.Transform;

/**
 * The record of an exported or loaded document file: where it is, its format, version and raw data, the group it
 * came from, and how it shows.
 */
public class ExportContext {

	public byte[] data;
	public String format;
	public int formatCode;
	public String title;
	public String comment;
	public boolean singleBlock;
	public AttributeMap attributes = new AttributeMap();
	public int documentIndex;
	public int elementCount;
	public boolean label;
	public boolean visible;
	public String version;
	public String fileName;
	/** The session the document was converted in, and whether its converter had been set up. */
	public String sessionId;
	public boolean initialized;
	private Path path;
	private Group2 source;
	private Transform transform;

	public Path getPath() {
		return path;
	}

	public void setPath(Path path) {
		this.path = path;
	}

	public Group2 getSource() {
		return source;
	}

	public void setSource(Group2 source) {
		this.source = source;
	}

	/** Shows or hides the exported document; its source group follows. */
	public void updateVisibility(boolean visible) {
		this.visible = visible;
		if (source != null)
			source.markVisible(visible);
	}

	public Transform getTransform() {
		return transform;
	}

	public void setTransform(Transform transform) {
		this.transform = transform;
	}
}
