package unnamed;

import geometry.Point3;
import geometry.Transform;
import geometry.Vector3;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.jogamp.java3d.Transform3D;

/**
 * The 3D canvas of a 3D dock panel: a walk view of the controller's 3D context with a title, a description, a
 * display level and a folder that quick snapshots are saved to; it redraws when the model changes.
 */
public class ViewOptions extends WalkViewPanel implements ModelListener {

	private static final long serialVersionUID = 1L;

	private String description;
	private int displayLevel = -1;
	private Folder folder;
	private final Camera camera = new Camera();

	/** The camera of the canvas: its view transform, the point it turns about and its zoom. */
	public class Camera {
		private boolean attached;

		/** The view-to-world transform. */
		public Transform3D getTransform() {
			return new Transform3D(getView3D().getTransform());
		}

		/** Puts the camera at {@code view} (in {@code transforms}' coordinates, world when null). */
		public void setTransform(Transform view, Transforms transforms, boolean notify) {
			getView3D().setView(view, transforms, notify);
		}

		/** The point the camera turns about, in {@code frame}'s view coordinates (world when null). */
		public Point3 getOrigin(Entity frame) {
			Vector3 direction = new Vector3();
			Point3 eye = new Point3();
			getView3D().getCamera(direction, eye, null, null);
			double d = getView3D().getViewDistance();
			Point3 origin = new Point3(eye.x + direction.x * d, eye.y + direction.y * d, eye.z + direction.z * d);
			return frame == null ? origin : frame.toLocal(origin, true);
		}

		/** Makes {@code origin} (in {@code frame}'s view coordinates, world when null) the point the camera turns about. */
		public void setOrigin(Point3 origin, Entity frame) {
			getView3D().setTarget(frame == null ? origin : frame.toWorld(origin.x, origin.y, origin.z, true), null);
		}

		public double getZoom() {
			return getView3D().getScale();
		}

		public void setZoom(float zoom) {
			getView3D().setScale(zoom);
		}

		/** Runs {@code update} on the event thread after the canvas is drawn anew ({@code refresh}: it is). */
		public void scheduleUpdate(boolean refresh, Runnable update) {
			if (refresh)
				scheduleRefresh();
			SwingUtilities.invokeLater(update);
		}

		/** Lets the camera follow the canvas' scene (it redraws as the camera moves). */
		public void attach() {
			attached = true;
			getView3D().setAnimated(true);
		}

		public void detach() {
			attached = false;
			getView3D().setAnimated(false);
		}

		public boolean isAttached() {
			return attached;
		}
	}

	/** A canvas of {@code context}'s 3D view, in {@code mode}, with a grid when {@code grid}, labelled {@code label}. */
	public ViewOptions(Controller context, ViewMode mode, boolean grid, String label) {
		super(context.getView(), mode, grid, label);
	}

	public Camera getCamera() {
		return camera;
	}

	/** A text describing the canvas, or null when it has none. */
	@Override
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getDisplayLevel() {
		return displayLevel;
	}

	public void setDisplayLevel(int displayLevel) {
		this.displayLevel = displayLevel;
	}

	/** Lets the user move the camera with the mouse, or not. */
	public void setInteractive(boolean interactive) {
		getView3D().getControls().setEnabled(interactive);
	}

	/** Lets the user edit the objects of the canvas, or not. */
	public void setEditable(boolean editable) {
		setOption("editable", editable);
	}

	public boolean isLightingEnabled() {
		return hasFlag("lighting");
	}

	/** Readies the canvas to show its scene: applies its movement mode and redraws it. */
	public void initView() {
		applyMode();
		scheduleRefresh();
	}

	/** Empties the canvas' scene. */
	public void releaseResources() {
		getView3D().clear();
	}

	/** The folder quick snapshots are saved to. */
	public void setFolder(Folder folder) {
		this.folder = folder;
	}

	public Folder getFolder() {
		return folder;
	}

	/** The parts of the canvas' title: its name, its kind, its display level and its caption. */
	public List<String> getTitleAttributes() {
		List<String> attributes = new ArrayList<>();
		attributes.add(getPanelName());
		attributes.add(getTypeName());
		attributes.add(String.valueOf(displayLevel));
		attributes.add(getCaption());
		return attributes;
	}

	/** Saves a snapshot of the canvas as a PNG file in its folder; the file, or null when it has no folder. */
	public File runQuickAction() {
		if (folder == null || folder.getLocation() == null)
			return null;
		BufferedImage image = getRenderer().snapshot();
		File file = new File(folder.getLocation(), "snapshot-" + System.currentTimeMillis() + ".png");
		try {
			ImageIO.write(image, "png", file);
		} catch (IOException e) {
			Log.logger.error(e.getLocalizedMessage());
			return null;
		}
		return file;
	}

	@Override
	public void onModifyEvent(ChangeEvent2 event) {
		scheduleRefresh();
	}

	@Override
	public void onEvent(SelectionModel selection) {
		scheduleRefresh();
	}
}
