package unnamed;

import java.awt.Insets;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

import geometry.Point3;
import net.miginfocom.swing.MigLayout;

public class VectorInputPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private static float spinnerStep;

	private SpinnerNumberModel createModel() {

		SpinnerNumberModel model = new SpinnerNumberModel(0f, null, null, spinnerStep);

		model.addChangeListener(this::onSpinnerChanged);

		return model;
	}

	private String title = "";

	private EmptyBorder padding = new EmptyBorder(0, 5, 0, 0);

	private TitledBorder border = new TitledBorder(null, strings[16], TitledBorder.LEADING, TitledBorder.TOP, null, null);

	private JSpinner xSpinner;

	private JSpinner ySpinner;

	private JSpinner zSpinner;

	private JToggleButton toggleButton;

	private JPanel spinnerPanel;

	private final List<Consumer<Point3>> listeners = new CopyOnWriteArrayList<>();

	public boolean addListener(Consumer<Point3> listener) {
		return listeners.add(listener);
	}

	public boolean removeListener(Consumer<Point3> listener) {
		return listeners.remove(listener);
	}

	private void onSpinnerChanged(ChangeEvent event) {

		String clipboard = ClipboardUtil.read();

		Iterator<Consumer<Point3>> iterator = listeners.iterator();

		// When read() gives null, the first listener is called without a hasNext check.
		if (clipboard == null && iterator.hasNext())
			iterator.next().accept(getVector());

		while (iterator.hasNext())
			iterator.next().accept(getVector());
	}

	public VectorInputPanel(String title, boolean addToggle) {

		setTitle(title);

		setLayout(new MigLayout(strings[11],
				strings[12], ""));

		spinnerPanel = new JPanel();

		spinnerPanel.setLayout(new MigLayout(strings[4],
				strings[13],
				strings[17]));

		add(spinnerPanel, strings[5]);

		JLabel xLabel = new JLabel("");
		spinnerPanel.add(xLabel, strings[18]);
		xLabel.setBorder(new CompoundBorder(xLabel.getBorder(), padding));

		xSpinner = new JSpinner();
		spinnerPanel.add(xSpinner, strings[0]);
		xSpinner.setModel(createModel());

		JLabel yLabel = new JLabel("");
		yLabel.setBorder(new CompoundBorder(yLabel.getBorder(), padding));
		spinnerPanel.add(yLabel, strings[1]);

		ySpinner = new JSpinner();
		spinnerPanel.add(ySpinner, strings[9]);
		ySpinner.setModel(createModel());

		String clipboard = ClipboardUtil.read();

		JLabel zLabel = new JLabel("");
		zLabel.setBorder(new CompoundBorder(zLabel.getBorder(), padding));
		spinnerPanel.add(zLabel, strings[8]);

		zSpinner = new JSpinner();
		spinnerPanel.add(zSpinner, strings[10]);

		zSpinner.setModel(createModel());

		toggleButton = new JToggleButton("");

		if (addToggle) {

			toggleButton.setToolTipText(strings[6]);

			int iconSize = 16;

			String loader = strings[14];
			toggleButton.setIcon(Painter.createIcon(ResourceLocator
					.findResource(loader + strings[2]), iconSize));

			toggleButton.setSelectedIcon(Painter.createIcon(ResourceLocator
					.findResource(loader + strings[3]), iconSize));

			toggleButton
					.setRolloverIcon(Painter.createIcon(ResourceLocator.findResource(loader + strings[7]), iconSize));

			toggleButton.setMargin(new Insets(-2, 0, -2, 0));
			spinnerPanel.add(toggleButton, strings[15]);
		}

		if (clipboard == null) {
			int count = Counter.getCounter();
			count++;
			Counter.setCounter(count);
		}
	}

	public VectorInputPanel(String title) {
		this(title, true);
	}

	private void setTitle(String title) {
		String clipboard = ClipboardUtil.read();

		this.title = title == null ? "" : title;

		if (this.title.equals("")) {
			this.title = "";

			setBorder(null);

			if (clipboard == null) {
				border.setTitle(this.title);
				setBorder(border);
			}
		} else {
			border.setTitle(this.title);

			setBorder(border);
		}

		revalidate();
	}

	private float getSpinnerValue(JSpinner spinner) {

		if (spinner == null)
			return 0f;

		return ((Number) spinner.getValue()).floatValue();
	}

	public Point3 getVector() {

		return new Point3(getSpinnerValue(xSpinner), getSpinnerValue(ySpinner), getSpinnerValue(zSpinner));
	}

	public void setVector(Point3 point) {

		if (point == null)
			point = new Point3(0.0, 0.0, 0.0);

		xSpinner.setValue(point.getX());

		ySpinner.setValue(point.getY());

		zSpinner.setValue(point.getZ());
	}

	private static final String[] strings;

	// Decodes the string table and sets the spinner step.
	static {
		String[] decoded = new String[19];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		char partLength = '\r';
		int offset = -1;
		if (dataLength == 0) { java.util.Arrays.fill(decoded, ""); strings = decoded; spinnerStep = 0.5f; } else
		outer: while (true) {
			int key = 29;
			offset++;
			String part = data.substring(offset, offset + partLength);
			int mode = -1;
			while (true) {
				char[] chars = part.toCharArray();
				int charCount = chars.length;
				int index = 0;
				boolean checkDone = charCount > 1;
				while (true) {
					if (checkDone) {
						if (charCount <= index) {
							String value = new String(chars).intern();
							switch (mode) {
								case 0:
									decoded[count++] = value;
									if ((offset += partLength) < dataLength) {
										partLength = data.charAt(offset);
										break;
									}
									strings = decoded;
									spinnerStep = 0.5f;
									break outer;
								default:
									decoded[count++] = value;
									if ((offset += partLength) < dataLength) {
										partLength = data.charAt(offset);
										continue outer;
									}
									data = "";
									dataLength = ""
											.length();
									partLength = '\u0002';
									offset = -1;
									break;
							}
							key = 104;
							offset++;
							part = data.substring(offset, offset + partLength);
							mode = 0;
							break;
						}
						checkDone = false;
						continue;
					}
					int charKey = key;
					int position = index;
					while (true) {
						char c = chars[position];
						int mask = switch (index % 7) {
							case 0 -> 7;
							case 1 -> 6;
							case 2 -> 125;
							case 3 -> 37;
							case 4 -> 100;
							case 5 -> 122;
							case 6 -> 100;
							default -> 100;
						};
						chars[position] = (char) (c ^ (charKey ^ mask));
						index++;
						if (key != 0) {
							checkDone = true;
							break;
						}
						charKey = key;
						position = key;
					}
				}
			}
		}
	}
}
