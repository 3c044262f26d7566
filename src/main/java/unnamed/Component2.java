package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JFormattedTextField;
import javax.swing.JPanel;

/** Base panel of a view component: commits its fields' edits and shows a view (image, 3D frustum). */
public class Component2 extends JPanel {

	private static final long serialVersionUID = 1L;
	private static boolean primary = true;
	private static boolean secondary = false;

	/** Guard value (safe: true). */
	public static boolean primaryFlag() {
		return primary;
	}

	/** Guard value (safe: false). */
	public static boolean secondaryFlag() {
		return secondary;
	}

	/** Whether the views draw antialiased. */
	public static boolean antialiasing = false;

	/** What a component shows: an image of it and, for 3D views, the viewing frustum. */
	public interface View {
		BufferedImage getImage();

		/** The viewing frustum for {@code gl}; null when the view shows no 3D scene. */
		Frustum getFrustum(Account gl);
	}

	/** The component's view; a plain panel shows an image of itself and no 3D scene. */
	public View getView() {
		return new View() {
			@Override
			public BufferedImage getImage() {
				BufferedImage image = new BufferedImage(Math.max(1, getWidth()), Math.max(1, getHeight()), BufferedImage.TYPE_INT_RGB);
				java.awt.Graphics2D g = image.createGraphics();
				try {
					paint(g);
				} finally {
					g.dispose();
				}
				return image;
			}

			@Override
			public Frustum getFrustum(Account gl) {
				return null;
			}
		};
	}

	/** The view components showing in the open windows. */
	public static List<Component2> getOpenViewers() {
		List<Component2> viewers = new ArrayList<>();
		for (Window window : Window.getWindows())
			collect(window, viewers);
		return viewers;
	}

	private static void collect(Container container, List<Component2> viewers) {
		for (Component c : container.getComponents()) {
			if (c instanceof Component2 && c.isShowing())
				viewers.add((Component2) c);
			if (c instanceof Container)
				collect((Container) c, viewers);
		}
	}

	/** Presses the mouse on the open view component at {@code x}, {@code y} of its own; false if none is there. */
	public static boolean pressAt(int x, int y) {
		for (Component2 viewer : getOpenViewers()) {
			if (viewer.contains(x, y)) {
				viewer.dispatchEvent(new MouseEvent(viewer, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, x, y, 1, false));
				return true;
			}
		}
		return false;
	}

	/** Renders the component: images of it on demand; tells its listeners each time it has painted. */
	public class Renderer {
		private final List<QueryFilter> listeners = new CopyOnWriteArrayList<>();

		public void addListener(QueryFilter listener) {
			listeners.add(listener);
		}

		public void removeListener(QueryFilter listener) {
			listeners.remove(listener);
		}

		/** An image of the component as it looks now. */
		public BufferedImage snapshot() {
			return getView().getImage();
		}

		private void fire(RenderStage stage) {
			for (QueryFilter listener : listeners)
				listener.accepts(stage);
		}
	}

	private final Renderer renderer = new Renderer();
	private Node5 scene;

	/** The 3D scene node of the view, or null while it has none. */
	public Node5 getScene() {
		return scene;
	}

	public void setScene(Node5 scene) {
		this.scene = scene;
	}

	/** The application context the view belongs to: the current one. */
	public AppContext4 getApp() {
		return AppContext4.getInstance();
	}

	/** The caption of the view: its name unless a view gives another. */
	public String getCaption() {
		return getName();
	}

	/** Puts the view into {@code mode}: its scene shows the mode's cursor. */
	public void setInteractionMode(InteractionMode mode) {
		if (scene != null)
			scene.setCursor(java.awt.Cursor.getPredefinedCursor(mode.getCursorType()));
	}

	/** Resizes the map panels shown in the view to {@code width} x {@code height}. */
	public void setMapSize(int width, int height) {
		for (Component c : getComponents()) {
			if (c instanceof MapPanel)
				c.setSize(width, height);
		}
	}

	/** Redraws the view; with {@code layout}, lays it out again first. */
	public void refresh(boolean layout) {
		if (layout)
			revalidate();
		repaint();
	}

	public Renderer getRenderer() {
		return renderer;
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		renderer.fire(RenderStage.POST_RENDER);
	}

	/** Commits the pending edits of the formatted fields in this component. */
	public void commit() {
		commit(this);
	}

	private static void commit(Container container) {
		for (Component c : container.getComponents()) {
			if (c instanceof JFormattedTextField) {
				try {
					((JFormattedTextField) c).commitEdit();
				} catch (ParseException e) {
					Log.logger.debug(Log.describe(e));
				}
			} else if (c instanceof Container) {
				commit((Container) c);
			}
		}
	}
}
