package unnamed;

import app.image.ImageRequest;

import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * A tree node that shows an icon of a given size: a node of an image project with its id (its path in the project),
 * name, parent's id, image (shown as the icon), the points marked on the image and its child nodes.
 */
public class IconProvider implements Exportable {

	private final Project project;
	private String id;
	private String name;
	private String parentId;
	private ImageRequest image;
	private final List<Point2D> points = new ArrayList<>();
	private final List<IconProvider> children = new ArrayList<>();

	public IconProvider(Project project) {
		this.project = project;
	}

	/** The node's image scaled to {@code size} x {@code size}, or null without an image. */
	public Icon getIcon(int size) {
		BufferedImage img = image == null ? null : image.toImage();
		return img == null ? null : new ImageIcon(ImageWriter.resize(img, size, size));
	}

	/** The node's icon at the size of the info panels (64 pixels). */
	public Icon getIcon() {
		return getIcon(64);
	}

	/** The node's path in the project: its id. */
	public java.nio.file.Path getPath() {
		return java.nio.file.Paths.get(id);
	}

	public Project getProject() {
		return project;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean hasId(String id) {
		return id != null && id.equals(this.id);
	}

	public String getName() {
		return name;
	}

	/** Sets the shown name (telling the project's listeners unless {@code quiet}). */
	public void setName(String name, boolean quiet) {
		this.name = name;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public ImageRequest getImage() {
		return image;
	}

	public void setImage(ImageRequest image, boolean quiet) {
		this.image = image;
	}

	/** Marks the point (x, y) (fractions of the image's width and height) on the image. */
	public void addPoint(double x, double y) {
		points.add(new Point2D.Double(x, y));
	}

	public List<Point2D> getPoints() {
		return points;
	}

	public List<IconProvider> getChildren() {
		return children;
	}

	public void addChild(IconProvider child) {
		children.add(child);
	}

	/** The node below this one with {@code id}, or null. */
	public IconProvider findDescendant(String id) {
		for (IconProvider child : children) {
			if (child.hasId(id))
				return child;
			IconProvider found = child.findDescendant(id);
			if (found != null)
				return found;
		}
		return null;
	}

	/** The bundle of this node and the nodes below it; {@code complete}: sealed. */
	public Bundle toBundle(boolean complete) {
		Bundle bundle = new Bundle();
		bundle.add(new NodeTransferable(this));
		for (IconProvider child : children)
			bundle.addChild(child.toBundle(complete));
		if (complete)
			bundle.seal();
		return bundle;
	}

	@Override
	public Bundle export(boolean complete) {
		return toBundle(complete);
	}

	@Override
	public String toString() {
		return name != null ? name : String.valueOf(id);
	}
}
