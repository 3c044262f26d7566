/*
 * Shows read-only HTML and turns its hyperlink events into actions on the controller's current
 * scene. Hovering a link that carries the "#pov" marker records which scene item the link names in
 * selectedIndex. Clicking such a link then fires a window-creation event for that item, while
 * clicking any other link opens the node named by the link path. Leaving a link clears the tooltip
 * and the selection. The static suppressed flag is shared by every instance and is read both at
 * construction and in each link event.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.net.URL;
import java.util.Iterator;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;

public class HyperlinkPane extends JEditorPane implements HyperlinkListener, MouseListener, MouseMotionListener {

	/**
	 * Supplies the current scene, the event model and node navigation; set once in the
	 * constructor.
	 */
	private HtmlPanel controller = null;
	private HTMLEditorKit editorKit = new HTMLEditorKit();
	/**
	 * Index into the scene's item list of the link under the pointer, or -1 when there is none;
	 * set on ENTERED, read on ACTIVATED, reset on EXITED.
	 */
	private int selectedIndex;
	private static boolean suppressed;
	private static final String[] strings;

	// decodes the string table, read in chunks from one encoded block
	static {
		String[] decoded = new String[3];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char chunkLength = 3;
		setSuppressed(false);
		int position = -1;
		if (length > 0) do {
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 122;
					break;
				case 1:
					mask = 43;
					break;
				case 2:
					mask = 82;
					break;
				case 3:
					mask = 82;
					break;
				case 4:
					mask = 83;
					break;
				case 5:
					mask = 119;
					break;
				default:
					mask = 48;
					break;
				}
				chars[index] = (char) (chars[index] ^ (21 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < length)
				chunkLength = encoded.charAt(position);
		} while (position < length);
		// The entries assigned below replace whatever the loop produced: index 0 undoes URL space
		// encoding, and indexes 1 and 2 hold the link marker tested on click and on hover.
		strings = decoded;
		strings[0] = "%20";
		strings[1] = "#pov";
		strings[2] = "#pov";
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int i) {
		selectedIndex = i;
	}

	public HTMLEditorKit getHtmlEditorKit() {
		return editorKit;
	}

	public HyperlinkPane(HtmlPanel panel) {
		selectedIndex = -1;

		// Read before the listeners are attached; when the shared flag is set, Counter's count
		// goes up by one for each new pane.
		boolean flag = isSuppressed();
		setEditorKit(editorKit);
		controller = panel;
		selectedIndex = -1;
		addHyperlinkListener(this);
		addMouseMotionListener(this);
		addMouseListener(this);
		// A JEditorPane delivers hyperlink events for hovers and clicks only when it is not
		// editable.
		setEditable(false);
		setOpaque(true);
		if (flag) {
			int k = Counter.getCount();
			k++;
			Counter.setCount(k);
		}
	}

	public void repaint(int i, int j, int k, int l) {
		// Ignores the requested region and repaints the whole pane, so every partial repaint
		// request redraws the full area.
		super.repaint(0, 0, getWidth(), getHeight());
	}

	public void hyperlinkUpdate(HyperlinkEvent event) {
		handleLink(event);
	}

	public void mouseDragged(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
	}

	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	public void clearSelection() {
	}

	/** Scrolls to {@code y} pixels from the top (to the top for a negative value). */
	public void setScrollPosition(int y) {
		scrollRectToVisible(new java.awt.Rectangle(0, Math.max(0, y), 1, 1));
	}

	public void handleLink(HyperlinkEvent hyperlinkEvent) {

		boolean notSuppressed = isNotSuppressed();
		javax.swing.event.HyperlinkEvent.EventType eventType = hyperlinkEvent.getEventType();
		boolean normalFlow = notSuppressed;
		URL url = hyperlinkEvent.getURL();
		JEditorPane comp = (JEditorPane) hyperlinkEvent.getSource();
		String urlStr = url.toString();
		// The file part of the URL names the item: "/My%20Item" becomes "My Item" after the space
		// decoding and the leading-slash removal below.
		String urlHash = url.getFile().replace(strings[0], " ");
		if (urlHash.startsWith("/"))
			urlHash = urlHash.substring(1);
		// May be null when no scene is loaded; the hover branch and the marker-click branch then
		// do nothing.
		DockItem dockItem = controller.getScene();
		do {
			if (eventType == javax.swing.event.HyperlinkEvent.EventType.ENTERED) {
				if (!urlStr.contains(strings[2]) || dockItem == null)
					break;
				setSelectedIndex(-1);
				int i = 0;
				// The position in iteration order is the index stored, and the click branch reads
				// it back with get(index), so the item order must not change between hover and
				// click.
				Iterator iterator = dockItem.getItems().iterator();
				boolean skipCheck = !normalFlow;
				while (skipCheck || iterator.hasNext()) {
					skipCheck = false;
					// Compares each item's key as a string with the decoded path; the first match
					// wins, and no match leaves the index at -1.
					if (((Candidate2) iterator.next()).getKey().toString().equals(urlHash)) {
						setSelectedIndex(i);
						repaint();
						if (normalFlow)
							break;
					}
					i++;
				}

				clearSelection();
				if (normalFlow)
					break;
			}
			if (eventType == javax.swing.event.HyperlinkEvent.EventType.ACTIVATED) {
				if (urlStr.contains(strings[1])) {
					// A click acts only after a hover has selected an item; without one, nothing
					// is fired.
					if (dockItem == null || getSelectedIndex() == -1)
						break;
					controller.getModel().fireEvent(EventType.CREATE_POV_WINDOW, dockItem.getItems().get(getSelectedIndex()));
					repaint();
					if (normalFlow)
						break;
				}
				String item = "";
				// Rebuilds the dotted path without its last segment: for "a.b.c" the loop visits a
				// and b, giving "a.b"; a path with no dot leaves item empty.
				String segments[] = urlHash.replace("", "").split("\\.");
				int segment = 0;
				boolean skipCheck = !normalFlow;
				while (skipCheck || segment < segments.length - 1) {
					skipCheck = false;
					if (segment == 0)
						item = segments[segment];
					if (segment != 0 || !normalFlow)
						item = (new StringBuilder(String.valueOf(item))).append(".").append(segments[segment]).toString();
					segment++;
				}
				// Resolves the shortened name through the application context and asks the
				// controller to show that node.
				DockItem target = AppContext3.getInstance().findItem(item);
				controller.showNode(target, null, null, true);
				if (normalFlow)
					break;
			}
			if (eventType == javax.swing.event.HyperlinkEvent.EventType.EXITED) {
				// Drops any tooltip set while hovering and clears the selection, repainting only
				// if there was one.
				comp.setToolTipText(null);
				if (getSelectedIndex() != -1) {
					setSelectedIndex(-1);
					repaint();
				}
			}
		} while (false);
		// Outside mode 0, each link event ends by writing back the value the flag had on entry.
		if (Counter.getMode() != 0)
			setSuppressed(!notSuppressed);
	}

	public static void setSuppressed(boolean flag) {
		suppressed = flag;
	}

	public static boolean isSuppressed() {
		return suppressed;
	}

	public static boolean isNotSuppressed() {
		boolean flag = true;
		if (isSuppressed())
			flag = false;
		return flag;
	}
}
