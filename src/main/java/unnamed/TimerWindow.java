/*
 * Builds an always-on-top window that sets a Timeline's speed and time unit. Two SliderFields
 * drive it. The amount slider passes its value to setSpeed. The unit slider picks a Unit by slider
 * index, changes the amount slider's maximum and calls setTimeUnit. Both then rewrite valueLabel
 * using getUnitLabel. A toolbar of ButtonFactory buttons hands this window to its actions, with
 * images looked up through the AppContext2. All captions and layout constraints come from the
 * strings table filled once at class load, and a null timeline or context is tolerated.
 */
package unnamed;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class TimerWindow extends JFrame {
	Timeline timeline = null;
	AppContext2 appContext = null;

	private final JPanel contentPanel = new JPanel();
	private final JPanel toolbarPanel = new JPanel();
	JButton selectFirstButton = null;
	JButton selectSecondButton = null;
	private JButton resetButton = null;
	JButton setBackwardButton = null;
	JButton setForwardButton = null;
	private JButton spare1 = null;
	private JButton spare2 = null;
	private JButton setDateOffsetButton = null;
	final String labelPrefix;
	final String labelSuffix;
	private JLabel valueLabel;
	private  SliderField unitField;
	private  SliderField amountField;
	
	/**
	 * Holds 49 entries, read by fixed index throughout the class; each is set once by the static
	 * block below.
	 */
	private static final String[] strings;
	// Decodes the string table when the class loads.
	static {
		String[] decoded = new String[49];
		// Prefilling means any index the decoder does not reach reads as an empty string rather
		// than null.
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String source = "";
		int sourceLength = "".length();
		char chunkLength = '\u0014';
		int offset = -1;
		// Each pass takes chunkLength characters after offset and XORs each with key ^ salt, where
		// the salt depends on the character's position modulo 7. It interns the result into the
		// next slot and reads the character just past the chunk as the next chunk length.
		outer: while (sourceLength > 0) {
			int key = 125;
			offset++;
			String chunk = source.substring(offset, offset + chunkLength);
			int mode = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int length = chars.length;
				int index = 0;
				boolean checkDone = length > 1;
				while (true) {
					if (checkDone) {
						if (length <= index) {
							String value = new String(chars).intern();
							switch (mode) {
							case 0:
								decoded[count++] = value;
								if ((offset += chunkLength) < sourceLength) {
									chunkLength = source.charAt(offset);
									break;
								}
								break outer;
							default:
								decoded[count++] = value;
								if ((offset += chunkLength) < sourceLength) {
									chunkLength = source.charAt(offset);
									continue outer;
								}
								// The first source is used up, so reading moves to a second source
								// with key 90 and mode 0, whose end stops the outer loop.
								source = "";
								sourceLength = "".length();
								chunkLength = '\f';
								offset = -1;
								break;
							}
							key = 90;
							offset++;
							chunk = source.substring(offset, offset + chunkLength);
							mode = 0;
							break;
						}
						checkDone = false;
						continue;
					}
					int mask = key;
					char[] target = chars;
					int position = index;
					while (true) {
						char current = target[position];
						int salt;
						switch (index % 7) {
						case 0:
							salt = 83;
							break;
						case 1:
							salt = 67;
							break;
						case 2:
							salt = 104;
							break;
						case 3:
							salt = 69;
							break;
						case 4:
							salt = 114;
							break;
						case 5:
							salt = 110;
							break;
						default:
							salt = 5;
							break;
						}
						target[position] = (char) (current ^ (mask ^ salt));
						index++;
						// The key is only ever 125 or 90 here, never zero, so this inner loop
						// handles exactly one character per pass.
						if (key != 0) {
							checkDone = true;
							break;
						}
						mask = key;
						target = chars;
						position = key;
					}
				}
			}
		}
		strings = decoded;
		// These two entries are replaced after decoding with fixed captions for the OK and Cancel
		// buttons built below.
		strings[7] = "OK";
		strings[44] = "Cancel";
	}

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new AppLauncher3());
	}

	/**
	 * Create the frame.
	 */
	public TimerWindow(Timeline timeline, AppContext2 appContext, String windowTitle) {
		// Prefix and suffix for valueLabel, taken from the same indices the unit listener uses.
		labelPrefix = strings[35];
		labelSuffix = strings[38];
		this.timeline = timeline;
		this.appContext = appContext;
		setAlwaysOnTop(true);
		setTitle(windowTitle);
		// Closing disposes the frame, while OK and Cancel below only hide it.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", strings[23], strings[18]));
		
		JPanel bottomPanel = new JPanel();
		contentPanel.add(bottomPanel, strings[5]);
		bottomPanel.setLayout(new MigLayout("", strings[0], strings[24]));
		JToolBar toolBar = createToolBar();
		toolbarPanel.add(toolBar);
		contentPanel.add(toolbarPanel, strings[15]);

		// Slider labels follow Unit.values() order, so a slider index equals the Unit's ordinal
		// and units[index] recovers it.
		Unit[] units = Unit.values();
		String[] unitStrings = new String[units.length];
		for (int i = 0; i < units.length; i++) {
			unitStrings[i] = units[i].name();
		}

		// Amount slider runs from 1 to 60 and starts at 1; the unit listener later changes its
		// maximum.
		amountField = new SliderField(strings[16], 1, 60, 1);
		// Pushes the amount to the timeline as its speed and rewrites the label. It reads
		// unitField and valueLabel, which are assigned further down, so it must only fire after
		// construction. At unit index 0 the amount is shown in thousandths, so 250 becomes "0.25";
		// at other indices 5 becomes "5.0".
		amountField.addActionListener((ActionEvent arg0) -> {

			int unitSize = amountField.getValue().intValue();
			if (this.timeline != null)
				this.timeline.setSpeed(unitSize);
			String unitString = getUnitLabel();
			String timeUnitString = unitField.getValue() == 0 ? String.valueOf(unitSize / 1000.0)
					: String.valueOf((double) unitSize);
			String labelString = new StringBuilder(strings[43]).append(timeUnitString).append(" ").append(unitString)
					.append(" ").append(strings[47]).toString();
			
			valueLabel.setText(labelString);
		});
		contentPanel.add(amountField, strings[17]);

		// Starts on SECONDS and tells the timeline the same, so slider and timeline agree before
		// any event.
		unitField = new  SliderField(strings[21], unitStrings, Unit.SECONDS.ordinal());
		if (timeline != null)
			timeline.setTimeUnit(Unit.SECONDS);
		unitField.addActionListener((ActionEvent arg0) -> {

			Unit unit = units[unitField.getValue()];
			amountField.setSliderOnly(1);
			
			// Maximum per unit is 1000 for milliseconds, 60 for seconds or minutes, 24 for hours
			// and 31 for days; any other unit keeps the previous maximum.
			if (unit == Unit.MILLISECONDS) {
				amountField.setMaximum(1000);
			}
			if (unit == Unit.SECONDS || unit == Unit.MINUTES)
				amountField.setMaximum(60);
			if (unit == Unit.HOURS)
				amountField.setMaximum(24);
			if (unit == Unit.DAY)
				amountField.setMaximum(31);
			if (this.timeline != null)
				this.timeline.setTimeUnit(unit);
			String unitString = getUnitLabel();
			// Index 0 divides the amount by 1000, as in the amount listener.
			String timeUnitString = unitField.getValue() == 0 ? String.valueOf((double) amountField.getValue() / 1000)
					: String.valueOf((double) amountField.getValue());
			String labelString = new StringBuilder(strings[35]).append(timeUnitString).append(" ").append(unitString)
					.append(" ").append(strings[38]).toString();
			valueLabel.setText(labelString);

		});
		contentPanel.add(unitField, strings[6]);

		String msg = strings[37];
		valueLabel = new JLabel(msg);
		contentPanel.add(valueLabel, strings[30]);

		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, strings[22]);
			{
				JButton okButton = new JButton(strings[7]);
				okButton.setActionCommand(strings[19]);
				// OK and Cancel both only hide the window, and neither undoes slider changes that
				// already reached the timeline.
				okButton.addActionListener((ActionEvent arg0) -> {
					setVisible(false);
				});
				buttonPane.add(okButton);
				getRootPane().setDefaultButton(okButton);
			}
			{
				JButton cancelButton = new JButton(strings[44]);
				cancelButton.setActionCommand(strings[12]);
				cancelButton.addActionListener((ActionEvent arg0) -> {
					setVisible(false);
				});
				buttonPane.add(cancelButton);
			}
		}
	}

	/**
	 * Builds a non-floating toolbar of six 32-pixel buttons. Each takes its image name and folder
	 * from the context by a table key, passes a null file name, and gets an action bound to this
	 * window. Only the forward button starts selected.
	 */
	private JToolBar createToolBar() {

		JToolBar toolbar = new JToolBar(SwingConstants.HORIZONTAL);
		toolbar.setFloatable(false);
		int useImageSize = 32;
		String fileName = null;
		String imageName = lastSegment(strings[3]);
		selectFirstButton = ButtonFactory.createButton(null, imageName, imageName, imageName, imageName,
				joinSegments(strings[8]), fileName, new SelectFirstOptionAction(this, ""),
				new Messages(strings[2]), useImageSize);
		selectFirstButton.setSelected(false);
		toolbar.add(selectFirstButton);

		imageName = lastSegment(strings[4]);
		selectSecondButton = ButtonFactory.createButton(null, imageName, imageName, imageName, imageName,
				joinSegments(strings[20]), fileName, new SelectSecondOptionAction(this, ""),
				new Messages(strings[31]), useImageSize);
		selectSecondButton.setSelected(false);
		toolbar.add(selectSecondButton);

		imageName = lastSegment(strings[41]);
		resetButton = ButtonFactory.createButton(null, imageName, imageName, imageName, imageName,
				joinSegments(strings[28]), fileName, new ResetTimeAction(this, ""),
				new Messages(strings[11]), useImageSize);
		resetButton.setSelected(false);
		toolbar.add(resetButton);

		imageName = lastSegment(strings[10]);
		setBackwardButton = ButtonFactory.createButton(null, imageName, imageName, imageName, imageName,
				joinSegments(strings[46]), fileName, new SetBackwardAction(this, ""),
				new Messages(strings[26]), useImageSize);
		setBackwardButton.setSelected(false);
		toolbar.add(setBackwardButton);

		imageName = lastSegment(strings[39]);
		setForwardButton = ButtonFactory.createButton(null, imageName, imageName, imageName, imageName,
				joinSegments(strings[29]), fileName, new SetForwardAction(this, ""),
				new Messages(strings[32]), useImageSize);
		setForwardButton.setSelected(true);
		toolbar.add(setForwardButton);

		imageName = lastSegment(strings[42]);
		setDateOffsetButton = ButtonFactory.createButton(null, imageName, imageName, imageName, imageName,
				joinSegments(strings[14]), fileName, new SetDateOffsetAction(this, ""),
				new Messages(strings[34]), useImageSize);
		setDateOffsetButton.setSelected(false);
		toolbar.add(setDateOffsetButton);

		return toolbar;
	}
	
	/** The image name of the toolbar button {@code key} in the schedule window's settings (none without a window). */
	private String lastSegment(String key) {
		return appContext != null ? appContext.lastSegment(key) : "";
	}

	/** The image folder of the toolbar button {@code key} in the schedule window's settings (none without a window). */
	private String joinSegments(String key) {
		return appContext != null ? appContext.joinSegments(key) : "";
	}

	/**
	 * Picks one of two strings for each unit index from 0 to 4: the first when the amount is
	 * exactly 1, the second otherwise. For example, index 2 with amount 3 gives strings[48]. An
	 * index outside 0 to 4 returns an empty string.
	 */
	public String getUnitLabel() {
		String unitString = "";
		if (unitField.getValue() == 0) {
			unitString = amountField.getValue() == 1 ? strings[25] : strings[13];
		}
		if (unitField.getValue() == 1) {
			unitString = amountField.getValue() == 1 ? strings[1] : strings[40];
		}
		if (unitField.getValue() == 2) {
			unitString = amountField.getValue() == 1 ? strings[27] : strings[48];
		}
		if (unitField.getValue() == 3) {
			unitString = amountField.getValue() == 1 ? strings[36] : strings[33];
		}
		if (unitField.getValue() == 4) {
			unitString = amountField.getValue() == 1 ? strings[45] : strings[9];
		}
		return unitString;
	}
}
