package unnamed;

import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** An item of the scene holding an ordered list of image files, read on request; it has no shape of its own. */
public class ImageFolder extends Item {

	private final List<Path> imagePaths = new ArrayList<>();
	private MainModel model;
	private Account account;
	private java.util.Date date;
	private geometry.Point3 position;
	private Candidate2 locator;

	public ImageFolder() {
	}

	/** A folder of images of {@code model}, placed in {@code account}. */
	public ImageFolder(MainModel model, Account account) {
		this.model = model;
		this.account = account;
	}

	public Account getAccount() {
		return account;
	}

	public MainModel getModel() {
		return model;
	}

	/** When the images were taken. */
	public void setDate(java.util.Date date) {
		this.date = date;
	}

	public java.util.Date getDate() {
		return date;
	}

	/** Places the folder at {@code position} (in its account's coordinates), seen from {@code locator} ({@code notify}: marks it to be saved). */
	public void place(geometry.Point3 position, Candidate2 locator, boolean notify) {
		this.position = position == null ? null : new geometry.Point3(position);
		this.locator = locator;
		if (notify)
			setDirty(true);
	}

	public geometry.Point3 getPosition() {
		return position;
	}

	public Candidate2 getLocator() {
		return locator;
	}

	public List<Path> getImagePaths() {
		return imagePaths;
	}

	/** The name shown for the folder: its title. */
	public String getDisplayName() {
		return getText();
	}

	/** Adds {@code path} (at the front when {@code first}); {@code markDirty}: the item is then to be saved. */
	public void addImage(Path path, boolean first, boolean markDirty) {
		imagePaths.add(first ? 0 : imagePaths.size(), path);
		if (markDirty)
			setDirty(true);
	}

	/** Removes the image at {@code index} from the list (the file stays); {@code markDirty} as for adding. */
	public void removeImage(int index, boolean markDirty) {
		imagePaths.remove(index);
		if (markDirty)
			setDirty(true);
	}

	/** The image of the file at {@code path}, or null when it cannot be read. */
	public BufferedImage loadImage(Path path) {
		try {
			return ImageIO.read(path.toFile());
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
			return null;
		}
	}

	/** One line per image path. */
	@Override
	public List<String> toLines() {
		List<String> lines = new ArrayList<>();
		for (Path p : imagePaths)
			lines.add(p.toString());
		return lines;
	}

	@Override
	public void loadFromLines(List<String> lines, ItemLookup lookup) {
		imagePaths.clear();
		for (String line : lines)
			imagePaths.add(Paths.get(line.trim()));
	}

	/** Writes the number of images, then each path. */
	@Override
	public void save(SaveContext context) {
		try {
			DataOutputStream out = context.getStream();
			out.writeInt(imagePaths.size());
			for (Path p : imagePaths)
				out.writeUTF(p.toString());
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
		}
	}

	@Override
	public boolean load(DataInputStream in, String mark, String delimiter) {
		try {
			imagePaths.clear();
			for (int i = in.readInt(); i > 0; i--)
				imagePaths.add(Paths.get(in.readUTF()));
			return true;
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
			return false;
		}
	}

	/** A folder takes no room in space. */
	@Override
	public boolean contains(double x, double y, double z) {
		return false;
	}

	@Override
	public double distanceTo(double x, double y, double z) {
		return Double.POSITIVE_INFINITY;
	}

	@Override
	public boolean intersects(BoundingBox box) {
		return false;
	}
}
