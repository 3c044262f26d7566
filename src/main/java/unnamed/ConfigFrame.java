/*
 * Builds an always-on-top frame whose scrollable content holds up to three stacked panels, chosen
 * by the bit flags passed to the constructor. The constructor only stores the session, the
 * settings and controller reached through it, and the flags. initUi must be called afterwards: it
 * builds the top, middle and bottom panels in that order, and each build method offers a hook or
 * overridable step for subclasses. The bottom panel gets OK, Cancel and an info button, and OK and
 * Cancel run their hook before hiding the frame. Of the state callbacks, only onEventM, onEventO,
 * onEventP and onEventR pass the change on to listeners registered through addListener, and the
 * rest do nothing.
 */
package unnamed;

import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

/**
 * Base frame with optional top, middle and bottom panels. Some state events
 * are forwarded to the registered listeners.
 */
public class ConfigFrame extends JFrame
		implements KeyHandler, MouseListener, StateListener {

	public static void main(String[] args) {
		// Runs FrameLauncher on the Swing event dispatch thread, where Swing components are meant
		// to be created.
		EventQueue.invokeLater(new FrameLauncher());
	}

	protected JPanel contentPanel;
	protected SessionContext session;
	protected Session3 settings = null;
	protected AppContext4 controller = null;

	protected JPanel topPanel = new JPanel();
	protected JPanel middlePanel = new JPanel();
	protected JPanel bottomPanel = new JPanel();

	/**
	 * Single-bit values, so they can be ORed into flags: FLAG_TOP | FLAG_BOTTOM is 5, which builds
	 * the top and bottom panels but not the middle one.
	 */
	protected static final byte FLAG_TOP = 1;
	protected static final byte FLAG_MIDDLE = 2;
	protected static final byte FLAG_BOTTOM = 4;

	// Combination of the FLAG_* values telling which panels are built
	protected byte flags = 0;

	protected JButton okButton, cancelButton;

	private final EventListenerList listenerList = new EventListenerList();

	private JScrollPane scrollPane;

	private static final String[] TEXTS;

	// Decodes the texts used by this frame
	static {
		// All 23 entries start as empty strings, so no entry is left null. Entries 5, 16 and 17
		// are set afterwards to the button labels, overriding whatever the loop stored there.
		final String[] texts = new String[23];
		java.util.Arrays.fill(texts, "");
		final int[] mask = { 63, 25, 54, 72, 74, 127, 66 };
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		char partLength = '\f';
		int position = -1;
		int key = 26;
		boolean lastBlock = false;
		// Each pass takes partLength characters, XORs each with key combined with mask[index % 7],
		// and stores the result in the next slot. The character after the block gives the next
		// length, and when data runs out the loop switches once to a second block before stopping.
		while (dataLength > 0) {
			position++;
			final char[] chars = data.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
				index++;
			} while (index < chars.length);
			texts[count++] = new String(chars).intern();
			position += partLength;
			if (position < dataLength) {
				partLength = data.charAt(position);
			} else if (!lastBlock) {
				data = "";
				dataLength = ""
						.length();
				partLength = '\r';
				position = -1;
				key = 103;
				lastBlock = true;
			} else {
				break;
			}
		}
		TEXTS = texts;
		TEXTS[5] = "OK";
		TEXTS[16] = "Cancel";
		TEXTS[17] = "Info";
	}

	public SessionContext getSession() {
		return this.session;
	}

	public Session3 getSettings() {
		return this.settings;
	}

	public AppContext4 getController() {
		return this.controller;
	}

	/**
	 * Tests one bit: with flags 5, hasFlag(FLAG_MIDDLE) computes 5 & 2 = 0 and returns false,
	 * while hasFlag(FLAG_BOTTOM) computes 5 & 4 = 4 and returns true.
	 */
	protected boolean hasFlag(final byte flag) {
		if ((this.flags & flag) != 0) {
			return true;
		}
		return false;
	}

	public void addListener(final StateListener listener) {
		this.listenerList.add(StateListener.class, listener);
	}

	public void removeListener(final StateListener listener) {
		this.listenerList.remove(StateListener.class, listener);
	}

	/**
	 * Returns a new array from EventListenerList, so adding or removing a listener during a
	 * forwarding loop does not change the array that loop walks.
	 */
	public StateListener[] getListeners() {
		return this.listenerList.getListeners(StateListener.class);
	}

	public ConfigFrame(final String title, final SessionContext session, final byte flags) {
		this.session = session;
		// Both calls dereference without checks, so a null session, or a null result from
		// session.getController(), throws a NullPointerException here.
		this.settings = this.session.getController();
		this.controller = this.settings.getDialogController();

		setTitle(title);

		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
		// Only stored here; no panel is built until initUi reads these flags.
		this.flags = flags;
		this.registerFocusListener();
	}

	/**
	 * Builds the content of the frame, with the panels selected by the flags.
	 */
	public void initUi() {
		this.contentPanel = new JPanel();
		// The scroll pane becomes the content pane, so content larger than the initial 450 by 300
		// bounds scrolls instead of being clipped.
		this.scrollPane = new JScrollPane(this.contentPanel);
		setContentPane(this.scrollPane);
		this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			this.contentPanel.setLayout(new MigLayout("",
					TEXTS[7],
					TEXTS[14]));

		if (hasFlag(FLAG_TOP)) {

			buildTopPanel();
		}

		if (hasFlag(FLAG_MIDDLE)) {
			buildMiddlePanel();
		}

		if (hasFlag(FLAG_BOTTOM)) {
			buildBottomPanel();
		}

		validate();
		repaint(50);
	}

	protected void buildTopPanel() {
		this.topPanel.setLayout(new MigLayout("",
				TEXTS[7],
				TEXTS[8]));
		this.contentPanel.add(this.topPanel, TEXTS[21]);
		// Runs after the top panel is attached to contentPanel, so an override can fill it with
		// components; the base version does nothing.
		onTopPanelBuilt();
	}

	protected void onTopPanelBuilt() {
	}

	protected void buildMiddlePanel() {
		this.middlePanel.setLayout(new MigLayout("",
				TEXTS[12],
				TEXTS[4]));
		this.contentPanel.add(this.middlePanel, TEXTS[1]);
		this.onMiddlePanelBuilt();
	}

	protected void onMiddlePanelBuilt() {
	}

	protected void buildBottomPanel() {
		this.bottomPanel.setLayout(new MigLayout("",
				TEXTS[20],
				TEXTS[3]));
		this.contentPanel.add(this.bottomPanel, TEXTS[6]);

		// The OK and Cancel buttons are added before the info button, so the info button comes
		// last in the bottom panel.
		this.buildButtons();
		this.addExtraButton();
	}

	protected void buildButtons() {
		// Button 1
		buildOkButton();

		// Button 2
		buildCancelButton();
	}

	private void buildOkButton() {
		this.okButton = new JButton(TEXTS[5]);
		// The hook runs before the frame is hidden; if an override throws, setVisible(false) is
		// skipped and the frame stays open.
		this.okButton.addActionListener(e -> {
			onOkPressed();
			setVisible(false);
		});
		this.bottomPanel.add(this.okButton, TEXTS[18]);
	}

	protected void onOkPressed() {
	}

	protected void buildCancelButton() {
		this.cancelButton = new JButton(TEXTS[16]);
		this.cancelButton.addActionListener(e -> {
			onCancelPressed();
			setVisible(false);
		});
		this.bottomPanel.add(this.cancelButton, TEXTS[19]);
	}

	protected void onCancelPressed(){}

	/**
	 * Adds the extra button to the bottom panel.
	 */
	private void addExtraButton() {
		// The info button's text comes from buildDescription, which is public, so a subclass can
		// override it to change the text without touching the button setup.
		final Messages description = new Messages(null, buildDescription());
		JButton infoButton = ButtonFactory.createButton(null, TEXTS[17],
				TEXTS[17], TEXTS[17], TEXTS[17],
				TEXTS[13], null,  new NoOpConfigAction(this, ""),
				description, 32);
		infoButton.setSelected(false);
		this.bottomPanel.add(infoButton, TEXTS[9]);
	}

	/**
	 * Builds the description shown by the extra button.
	 */
	public String buildDescription() {

		final String value = TEXTS[10];
		// Joins entries 15 and 2, then entry 22, the value and entry 0 when the value is non-null,
		// and finally entry 11.
		String description = TEXTS[15] + TEXTS[2];

		if (value != null) {
			description += TEXTS[22] + value
					+ TEXTS[0];
		}
		return description + TEXTS[11];
	}

	private void registerFocusListener() {
		this.addWindowFocusListener(new FocusHandler2(this));
	}

	/**
	 * Consumes every key event.
	 */
	@Override
	public boolean shouldConsumeKey(final KeyEvent e) {
		switch (e.getKeyCode()) {
		case KeyEvent.VK_CONTROL:
			return true;
		default:
			return true;
		}
	}

	@Override
	public void mouseClicked(final MouseEvent e) {}

	@Override
	public void mouseEntered(final MouseEvent e) {}

	@Override
	public void mouseExited(final MouseEvent e) {}

	@Override
	public void mousePressed(final MouseEvent e) {}

	@Override
	public void mouseReleased(final MouseEvent e) {}

	@Override
	public void onEventA(final Change change) {}

	@Override
	public void onEventB(final Change change) {}

	@Override
	public void onEventC(final Change change) {}

	@Override
	public void onEventD(final Change change) {}

	@Override
	public void onEventE(final Change change) {}

	@Override
	public void onEventF(final Change change) {}

	@Override
	public void onEventG(final Change change) {}

	@Override
	public void onEventH(final Change change) {}

	@Override
	public void onEventI(final Change change) {}

	@Override
	public void onEventJ(final Change change) {}

	@Override
	public void onEventK(final Change change) {}

	@Override
	public void onEventL(final Change change) {}

	/**
	 * Forwards the event to the registered listeners.
	 */
	@Override
	public void onEventM(final Change change) {
		// EventListenerList keeps duplicates, so a listener added twice receives the change twice.
		for (final StateListener listener : getListeners()) {
			listener.onEventM(change);
		}
	}

	@Override
	public void onEventN(final Change change) {}

	/**
	 * Forwards the event to the registered listeners.
	 */
	@Override
	public void onEventO(final Change change) {
		for (final StateListener listener : getListeners()) {
			listener.onEventO(change);
		}
	}

	/**
	 * Forwards the event to the registered listeners, if there are any.
	 */
	@Override
	public void onEventP(final Change change) {
		if ((getListeners() == null) || (getListeners().length <= 0)) {
			return;
		}
		for (final StateListener listener : getListeners()) {
			listener.onEventP(change);
		}
	}

	@Override
	public void onEventQ(final Change change) {}

	/**
	 * Forwards the event to the registered listeners, if there are any.
	 */
	@Override
	public void onEventR(final Change change) {
		if ((getListeners() == null) || (getListeners().length <= 0)) {
			return;
		}
		for (final StateListener listener : getListeners()) {
			listener.onEventR(change);
		}
	}

	@Override
	public void onEventS(final Change change) {}

	@Override
	public void onEventT(final Change change) {}

	@Override
	public void onEventU(final Change change) {}

	@Override
	public void onEventV(final Change change) {}

	@Override
	public void onEventW(final Change change) {}

}
