package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.ActionMap;

/**
 * The state of the main window's view area that its view toolbar shows and switches: the 3D dock panels, the view
 * actions, the layout (pinned, split mode) and the document whose extra layer the toolbar turns on and off.
 */
public final class StatusInfo2 {

	/** The document shown in the view area: whether it carries a licence of its own and shows its extra layer. */
	public static class Document {
		private boolean licensed;
		private boolean extra;

		public boolean hasLicense() {
			return licensed;
		}

		public boolean isExtraActive() {
			return extra;
		}

		/** Shows the extra layer, or hides it. */
		public void toggleExtra() {
			extra = !extra;
		}
	}

	private static final List<Viewer3DPanel> viewers = new CopyOnWriteArrayList<>();
	private static final ActionMap actions = new ActionMap();
	private static final Document document = new Document();
	private static boolean pinned;
	private static boolean mode;
	private static boolean layoutState;

	private StatusInfo2() {
	}

	/** The 3D dock panels of the view area. */
	public static List<Viewer3DPanel> getViewers() {
		return viewers;
	}

	public static Viewer3DPanel getViewer(int index) {
		return viewers.get(index);
	}

	/** The actions of the view area, by command. */
	public static ActionMap getActionContext() {
		return actions;
	}

	public static Document getDocument() {
		return document;
	}

	public static void togglePinned() {
		pinned = !pinned;
	}

	/** Whether the view area shows only its main view (the split collapsed). */
	public static boolean getMode() {
		return mode;
	}

	public static void setMode(boolean value) {
		mode = value;
	}

	/** Whether the 3D views are docked in the view area. */
	public static boolean getLayoutState() {
		return layoutState;
	}

	/** Docks the 3D views ({@code docked}) or lets them float; the dock buttons of the viewers follow. */
	public static void applyLayoutState(boolean docked) {
		layoutState = docked;
	}
}
