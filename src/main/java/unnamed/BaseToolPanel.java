package unnamed;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jogamp.vecmath.Tuple3d;

import geometry.Point3;

/**
 * A panel of a value picked with input tools (a point or a direction): its x, y and z in a row of fields, the values
 * added so far, and an optional button panel. The last value added is the panel's reference point; each change is
 * told to the panel's property listeners as "value".
 */
public class BaseToolPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	protected final Messages messages;
	protected final ItemFactory itemFactory;
	protected EditMode editMode;
	/** The number of value columns (x, y, z). */
	protected int columnCount = 3;
	protected LayoutBuilder layoutBuilder;
	/** Where the panel's buttons go. */
	protected JPanel buttonPanel;
	/** The last value added. */
	protected Point3 referencePoint = new Point3();

	private final List<Tuple3d> values = new ArrayList<>();
	private final JTextField[] fields = new JTextField[3];

	/**
	 * A panel titled {@code messages} for values made by {@code itemFactory}, editable when {@code enabled} and
	 * {@code editMode} allow; its buttons go into {@code buttonPanel} (a panel of its own when null).
	 */
	public BaseToolPanel(Messages messages, boolean enabled, ItemFactory itemFactory, EditMode editMode, JPanel buttonPanel) {
		this.messages = messages;
		this.itemFactory = itemFactory;
		this.editMode = enabled ? editMode : EditMode.READ_ONLY;
		this.buttonPanel = buttonPanel != null ? buttonPanel : new JPanel();
		rebuildLayout();
		for (int i = 0; i < fields.length; i++) {
			fields[i] = new JTextField(8);
			final int axis = i;
			fields[i].addActionListener(e -> typed(axis, e));
			add(fields[i]);
		}
		add(this.buttonPanel);
		updateButtonStates();
	}

	/** Lays the panel out: one column a value field, then the buttons. */
	protected void rebuildLayout() {
		setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
	}

	/** Makes the panel editable. */
	protected void enableAllButtons() {
		editMode = EditMode.ENABLED;
		updateButtonStates();
	}

	/** Makes the value fields editable as the edit mode allows. */
	public void updateButtonStates() {
		for (JTextField field : fields)
			if (field != null)
				field.setEditable(editMode == EditMode.ENABLED);
	}

	/** Starts taking a value: the first field gets the focus. */
	protected void activate() {
		fields[0].requestFocusInWindow();
	}

	/** Ends the input; {@code deleteOperations}: the values added are dropped too. */
	protected synchronized void reset(boolean deleteOperations) {
		if (deleteOperations) {
			values.clear();
			referencePoint = new Point3();
			show(referencePoint);
		}
	}

	/** A click on {@code element} in a view: its point becomes a value; true when the panel took it. */
	protected synchronized boolean handleMouseClick(SceneElement element) {
		if (element == null || element.getTarget() == null)
			return false;
		addValue(ValueType.DIR3, element.getTarget().getLocation(), true);
		return true;
	}

	/** A move over {@code element}: a plain panel takes none. */
	protected boolean handleMouseMove(SceneElement element) {
		return false;
	}

	/** Whether an input tool of the panel is running: a plain panel has none. */
	public boolean hasActiveTool() {
		return false;
	}

	/** Adds {@code value} of {@code type}: it becomes the reference point and is shown; {@code notify}: the listeners hear of it. */
	protected void addValue(ValueType type, Tuple3d value, boolean notify) {
		Point3 old = referencePoint;
		values.add(value);
		referencePoint = new Point3(value);
		show(referencePoint);
		if (notify)
			firePropertyChange("value", old, referencePoint);
	}

	/** Shows {@code point} as the panel's value (without telling the listeners). */
	public void setPoint(geometry.TableRow point) {
		addValue(ValueType.DIR3, new Point3(point.getX(), point.getY(), point.getZ()), false);
	}

	/** The panel's value: its reference point. */
	public Point3 getPoint() {
		return new Point3(referencePoint);
	}

	/** Stops the running tool ({@code deleteInput}: and drops what it took). */
	protected void stopTool(boolean deleteInput) {
		reset(deleteInput);
	}

	/** The running tool is done: the panel ends its input and keeps the values. */
	protected void finishTool() {
		reset(false);
	}

	private void show(Point3 p) {
		fields[0].setText(Double.toString(p.x));
		fields[1].setText(Double.toString(p.y));
		fields[2].setText(Double.toString(p.z));
	}

	private void typed(int axis, ActionEvent e) {
		try {
			Point3 p = new Point3(referencePoint);
			double v = Double.parseDouble(fields[axis].getText().trim());
			if (axis == 0)
				p.x = v;
			else if (axis == 1)
				p.y = v;
			else
				p.z = v;
			addValue(ValueType.DIR3, p, true);
		} catch (NumberFormatException ex) {
			show(referencePoint);
		}
	}
}
