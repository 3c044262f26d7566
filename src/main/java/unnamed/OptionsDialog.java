/*
 * A modal dialog that edits one ImageSettings object through check boxes, spinners, a text field
 * and four angle radio buttons. The constructor builds two MigLayout groups and a button row, then
 * calls updateFromOptions to copy the settings' current values into the controls. OK runs
 * applyOptions, which reads the controls back into the same object and hides the dialog. Cancel
 * and Escape only hide it, although the disable-others box writes into the settings as soon as it
 * is clicked. Callers read the result through getOptions once the blocking setVisible(true)
 * returns, and every caption and layout constraint comes from the static labels array filled when
 * the class loads.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class OptionsDialog extends JDialog 
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Bound to the Escape key in the constructor, this takes the same path as Cancel and hides the
	 * dialog without running applyOptions.
	 */
	ActionListener escapeListener = new ActionListener() 
    {
        public void actionPerformed(ActionEvent e) 
        {
        	close();
        }
    };
	
	/**
	 * Holds both option groups in the centre of the content pane, while the button row is added
	 * separately to the south region.
	 */
	private final JPanel contentPanel = new JPanel();
	

	/**
	 * The one ImageSettings instance the dialog edits in place; getOptions returns this same
	 * object, so callers see every later write to it.
	 */
	private ImageSettings options;
	private JCheckBox blueOptionBox;
	private JCheckBox preselectedOptionBox;
	private JCheckBox checkedOptionBox;
	private JPanel optionsGroupPanel;
	private JPanel bufferGroupPanel;
	private JSpinner bufferSizeSpinner;
	private JCheckBox bufferSizeEnabledBox;
	private JCheckBox plainOptionBox;
	private JCheckBox tippedOptionBox;
	private JCheckBox hintedOptionBox;
	private JCheckBox sizeOptionBox;
	private JSpinner sizeSpinner;
	private JCheckBox inactiveBufferOptionBox;
	private JSpinner inactiveBufferSpinner;
	private JCheckBox bufferOptionBox;
	private JCheckBox disableOthersBox;
	private JCheckBox parentOptionBox;
	private JCheckBox clearedOptionBox;
	private JCheckBox blueExtraOptionBox;
	private JCheckBox blackOptionBox;
	private JCheckBox textEnabledBox;
	private JTextField textValueField;
	private JLabel blueLabel;
	private JCheckBox dependentOptionBox;
	private JCheckBox keptOptionBox;
	private JPanel textPanel;
	private JRadioButton angleNoneRadio;
	private JRadioButton angleHalfRadio;
	private JLabel angleLabel;
	private JRadioButton anglePlusRadio;
	private JRadioButton angleFullRadio;
	private final ButtonGroup angleButtonGroup = new ButtonGroup();
	private JCheckBox countEnabledBox;
	private JSpinner countSpinner;
	private JCheckBox inactiveOptionBox;
	private JSpinner inactiveAmountSpinner;
	private JLabel byteLabel;
	private JSpinner byteSpinner;
	private JCheckBox detailedOptionBox;
	private JLabel largeBufferLabel;
	private JSpinner largeBufferSpinner;
	private JCheckBox extraOptionBox;
	private JCheckBox inactiveSizeOptionBox;
	private JSpinner plainSpinner;
	
	/**
	 * Read this after the dialog has been hidden; the values are those written by the last
	 * applyOptions call or by the disable-others listener.
	 */
	public ImageSettings getOptions() 
	{
		return options;
	}
	
	/**
	 * Builds the whole UI and relies on labels already being filled, which the static initializer
	 * guarantees before any instance exists.
	 */
	public OptionsDialog(Window owner) 
	{
		// APPLICATION_MODAL makes setVisible(true) block its caller until OK, Cancel or Escape
		// hides the dialog.
		super(owner, ModalityType.APPLICATION_MODAL);
		
		options = new ImageSettings();
		
		// Registers a component listener built around this dialog, so that it is told of show,
		// hide, move and resize events.
		addComponentListener(new OptionsDialogShownListener(this));
        KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0);
        // WHEN_IN_FOCUSED_WINDOW lets Escape close the dialog whichever child control holds the
        // focus.
        rootPane.registerKeyboardAction(escapeListener, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		setBounds(100, 100, 642, 779);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		// MigLayout takes layout, column and row constraint strings, and all three come from
		// labels here.
		contentPanel.setLayout(new MigLayout(labels[92], labels[23], labels[50]));
		
		Counter[] counters;
		{
			optionsGroupPanel = new JPanel();
			optionsGroupPanel.setBorder(new TitledBorder(UIManager.getBorder(labels[129]), labels[16], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
			contentPanel.add(optionsGroupPanel, labels[99]);
			optionsGroupPanel.setLayout(new MigLayout("", labels[97], labels[85]));
			{
				disableOthersBox = new JCheckBox(labels[34]);
				disableOthersBox.setToolTipText(labels[29]);
				// On each click this stores the box state, sets ten controls enabled only while it
				// is off, and on enabling clears ten flags in the settings at once. When the
				// counter array is non-null it stops there; otherwise it copies fourteen box
				// states into the settings.
				disableOthersBox.addActionListener(e -> {
					Counter[] currentCounters = PageSource.getCounters();
					options.disableOthers = disableOthersBox.isSelected();
					blueOptionBox.setEnabled(!options.disableOthers);
					preselectedOptionBox.setEnabled(!options.disableOthers);
					checkedOptionBox.setEnabled(!options.disableOthers);
					plainOptionBox.setEnabled(!options.disableOthers);
					tippedOptionBox.setEnabled(!options.disableOthers);
					hintedOptionBox.setEnabled(!options.disableOthers);
					sizeOptionBox.setEnabled(!options.disableOthers);
					parentOptionBox.setEnabled(!options.disableOthers);
					blackOptionBox.setEnabled(!options.disableOthers);
					textEnabledBox.setEnabled(!options.disableOthers);
					if (options.disableOthers)
					{
						options.blueOption = false;
						options.preselectedOption = false;
						options.textEnabled = false;
						options.checkedOption = false;
						options.plainOption = false;
						options.tippedOption = false;
						options.clearedOption = false;
						options.hintedOption = false;
						options.parentOption = false;
						options.blackOption = false;
						if (currentCounters != null) return;
					}
					options.blueOption = blueOptionBox.isSelected();
					options.preselectedOption = preselectedOptionBox.isSelected();
					options.textEnabled = textEnabledBox.isSelected();
					options.checkedOption = checkedOptionBox.isSelected();
					options.blackOption = blackOptionBox.isSelected();
					options.plainOption = plainOptionBox.isSelected();
					options.tippedOption = tippedOptionBox.isSelected();
					options.clearedOption = clearedOptionBox.isSelected();
					options.hintedOption = hintedOptionBox.isSelected();
					options.parentOption = parentOptionBox.isSelected();
					options.blueExtraOption = blueExtraOptionBox.isSelected();
					options.keptOption = keptOptionBox.isSelected();
					options.detailedOption = detailedOptionBox.isSelected();
					options.extraOption = extraOptionBox.isSelected();
				});
				optionsGroupPanel.add(disableOthersBox, labels[95]);
			}
			{
				keptOptionBox = new JCheckBox(labels[88]);
				keptOptionBox.setToolTipText(labels[42]);
				optionsGroupPanel.add(keptOptionBox, labels[80]);
			}
			{
				plainOptionBox = new JCheckBox(labels[0]);
				optionsGroupPanel.add(plainOptionBox, labels[5]);
			}
			{
				blueOptionBox = new JCheckBox(labels[27]);
				blueOptionBox.setForeground(new Color(25, 25, 112));
				blueOptionBox.setToolTipText(labels[91]);
				optionsGroupPanel.add(blueOptionBox, labels[136]);
			}
			{
				preselectedOptionBox = new JCheckBox(labels[105]);
				counters = PageSource.getCounters();
				optionsGroupPanel.add(preselectedOptionBox, labels[46]);
				// The selections made while building are overwritten for every control that
				// updateFromOptions covers, so the ImageSettings defaults win for those.
				preselectedOptionBox.setSelected(true);
			}
			{
				detailedOptionBox = new JCheckBox(labels[45]);
				// The tooltip is assembled by buildHelpText, with four labels joined together as
				// the part inserted into its middle.
				detailedOptionBox.setToolTipText(buildHelpText(labels[4] + labels[118] + labels[121] + labels[59]));
				detailedOptionBox.setSelected(false);
				optionsGroupPanel.add(detailedOptionBox, labels[79]);
			}
			{
				extraOptionBox = new JCheckBox(labels[128]);
				extraOptionBox.setToolTipText(labels[65]);
				extraOptionBox.setSelected(false);
				optionsGroupPanel.add(extraOptionBox, labels[72]);
			}
			{
				// Groups the text box, the text field, the angle caption and the four angle radios
				// inside an etched border.
				textPanel = new JPanel();
				textPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
				optionsGroupPanel.add(textPanel, labels[30]);
				textPanel.setLayout(new MigLayout("", labels[113], labels[78]));
				{
					textEnabledBox = new JCheckBox(labels[74]);
					textPanel.add(textEnabledBox, labels[73]);
					textEnabledBox.setSelected(true);
				}
				{
					textValueField = new JTextField();
					textPanel.add(textValueField, labels[130]);
					textValueField.setHorizontalAlignment(SwingConstants.CENTER);
					textValueField.setText(labels[93]);
					textValueField.setColumns(10);
				}
				{
					angleLabel = new JLabel(labels[47]);
					textPanel.add(angleLabel, labels[28]);
				}
				{
					angleNoneRadio = new JRadioButton(labels[14]);
					// Adding each radio to angleButtonGroup makes the four mutually exclusive, so
					// at most one of them is selected when applyOptions reads them.
					angleButtonGroup.add(angleNoneRadio);
					textPanel.add(angleNoneRadio, labels[51]);
				}
				{
					angleHalfRadio = new JRadioButton(labels[124]);
					angleButtonGroup.add(angleHalfRadio);
					// Half starts selected, and applyOptions maps that choice to an angle of 0,
					// the value it falls back to.
					angleHalfRadio.setSelected(true);
					textPanel.add(angleHalfRadio, labels[18]);
				}
				{
					anglePlusRadio = new JRadioButton(labels[3]);
					angleButtonGroup.add(anglePlusRadio);
					textPanel.add(anglePlusRadio, labels[17]);
				}
				{
					angleFullRadio = new JRadioButton(labels[112]);
					angleButtonGroup.add(angleFullRadio);
					textPanel.add(angleFullRadio, labels[37]);
				}
			}
			{
				checkedOptionBox = new JCheckBox(labels[49]);
				checkedOptionBox.setSelected(true);
				optionsGroupPanel.add(checkedOptionBox, labels[71]);
			}
			{
				blackOptionBox = new JCheckBox(labels[75]);
				blackOptionBox.setForeground(Color.BLACK);
				optionsGroupPanel.add(blackOptionBox, labels[122]);
			}
			{
				tippedOptionBox = new JCheckBox(labels[120]);
				tippedOptionBox.setToolTipText(labels[55]);
				tippedOptionBox.setSelected(true);
				optionsGroupPanel.add(tippedOptionBox, labels[38]);
			}
			{
				clearedOptionBox = new JCheckBox(labels[58]);
				clearedOptionBox.setForeground(Color.BLACK);
				clearedOptionBox.setToolTipText(labels[77]);
				optionsGroupPanel.add(clearedOptionBox, labels[81]);
			}
			{
				hintedOptionBox = new JCheckBox(labels[20]);
				hintedOptionBox.setToolTipText(labels[44]);
				optionsGroupPanel.add(hintedOptionBox, labels[69]);
			}
			{
				inactiveOptionBox = new JCheckBox(labels[61]);
				inactiveOptionBox.setEnabled(false);
				inactiveOptionBox.setToolTipText(labels[100]);
				optionsGroupPanel.add(inactiveOptionBox, labels[1]);
			}
			{
				inactiveSizeOptionBox = new JCheckBox(labels[84]);
				inactiveSizeOptionBox.setToolTipText(labels[125]);
				inactiveSizeOptionBox.setEnabled(false);
				optionsGroupPanel.add(inactiveSizeOptionBox, labels[7]);
			}
			{
				sizeOptionBox = new JCheckBox(labels[36]);
				sizeOptionBox.setToolTipText(labels[125]);
				optionsGroupPanel.add(sizeOptionBox, labels[13]);
			}
			{
				sizeSpinner = new JSpinner();
				// Starts at 512 and allows 512 to 4096 in steps of 512, so the arrows give 512,
				// 1024, 1536 and so on up to 4096.
				sizeSpinner.setModel(new SpinnerNumberModel(512, 512, 4096, 512));
				sizeSpinner.setToolTipText(labels[43]);
				optionsGroupPanel.add(sizeSpinner, labels[96]);
			}
			{
				parentOptionBox = new JCheckBox(labels[26]);
				parentOptionBox.setForeground(new Color(25, 25, 112));
				// Enables the dependent box only while the parent box is ticked. setSelected does
				// not fire this listener, so the dependent box stays disabled until the user
				// clicks the parent.
				parentOptionBox.addActionListener(e -> {
	            	dependentOptionBox.setEnabled(parentOptionBox.isSelected());            	
	            });
				parentOptionBox.setToolTipText(labels[62]);
				parentOptionBox.setSelected(true);
				optionsGroupPanel.add(parentOptionBox, labels[6]);
			}
			{
				dependentOptionBox = new JCheckBox(labels[57]);
				dependentOptionBox.setEnabled(false);
				dependentOptionBox.setSelected(false);
				optionsGroupPanel.add(dependentOptionBox, labels[9]);
			}
			{
				blueExtraOptionBox = new JCheckBox(labels[2]);
				blueExtraOptionBox.setForeground(new Color(25, 25, 112));
				optionsGroupPanel.add(blueExtraOptionBox, labels[87]);
			}
			{
				blueLabel = new JLabel(labels[39]);
				blueLabel.setForeground(new Color(25, 25, 112));
				optionsGroupPanel.add(blueLabel, labels[108]);
			}
			{
				countEnabledBox = new JCheckBox(labels[134]);
				countEnabledBox.setToolTipText(labels[116]);
				optionsGroupPanel.add(countEnabledBox, labels[82]);
			}
			{
				countSpinner = new JSpinner();
				// Starts at 74 with a minimum of 0; a null maximum leaves it unbounded, and each
				// step is 1.
				countSpinner.setModel(new SpinnerNumberModel(74, 0, null, 1));
				countSpinner.setToolTipText(labels[115]);
				optionsGroupPanel.add(countSpinner, labels[19]);
			}
			{
				inactiveAmountSpinner = new JSpinner();
				inactiveAmountSpinner.setEnabled(false);
				// Starts at 8192 with a floor of 2048, no upper bound and a step of 1024.
				inactiveAmountSpinner.setModel(new SpinnerNumberModel(8192, 2048, null, 1024));
				inactiveAmountSpinner.setToolTipText(labels[115]);
				optionsGroupPanel.add(inactiveAmountSpinner, labels[40]);
			}
			{
				byteLabel = new JLabel(labels[70]);
				optionsGroupPanel.add(byteLabel, labels[110]);
			}
			{
				byteSpinner = new JSpinner();
				// Limited to 0 to 255, the range of one unsigned byte, and it starts at the top of
				// that range.
				byteSpinner.setModel(new SpinnerNumberModel(255, 0, 255, 1));
				byteSpinner.setToolTipText(labels[115]);
				optionsGroupPanel.add(byteSpinner, labels[52]);
			}
			{
				// A JSpinner created without a model gets an unbounded integer model that starts
				// at 0 with a step of 1.
				plainSpinner = new JSpinner();
				plainSpinner.setToolTipText(labels[115]);
				optionsGroupPanel.add(plainSpinner, labels[32]);
			}
		}
		{
			bufferGroupPanel = new JPanel();
			bufferGroupPanel.setBorder(new TitledBorder(UIManager.getBorder(labels[53]), labels[104], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
			contentPanel.add(bufferGroupPanel, labels[127]);
			bufferGroupPanel.setLayout(new MigLayout("", labels[31], labels[24]));
			{
				bufferOptionBox = new JCheckBox(labels[48]);
				bufferOptionBox.setSelected(true);
				bufferGroupPanel.add(bufferOptionBox, labels[10]);
			}
			{
				bufferSizeEnabledBox = new JCheckBox(labels[25]);
				bufferSizeEnabledBox.setSelected(true);
				bufferGroupPanel.add(bufferSizeEnabledBox, labels[117]);
			}
			{
				bufferSizeSpinner = new JSpinner();
				bufferSizeSpinner.setToolTipText(labels[89]);
				// Starts at 4096 and allows 1024 to 20480 in steps of 1024.
				bufferSizeSpinner.setModel(new SpinnerNumberModel(4096, 1024, 20480, 1024));
				bufferGroupPanel.add(bufferSizeSpinner, labels[76]);
			}
			{
				inactiveBufferOptionBox = new JCheckBox(labels[41]);
				inactiveBufferOptionBox.setEnabled(false);
				inactiveBufferOptionBox.setSelected(true);
				bufferGroupPanel.add(inactiveBufferOptionBox, labels[131]);
			}
			{
				inactiveBufferSpinner = new JSpinner();
				inactiveBufferSpinner.setEnabled(false);
				// Starts at 1024 and allows 512 to 4096 in steps of 512.
				inactiveBufferSpinner.setModel(new SpinnerNumberModel(1024, 512, 4096, 512));
				inactiveBufferSpinner.setToolTipText(labels[115]);
				bufferGroupPanel.add(inactiveBufferSpinner, labels[132]);
			}
			{
				largeBufferLabel = new JLabel(labels[123]);
				bufferGroupPanel.add(largeBufferLabel, labels[111]);
			}
			{
				largeBufferSpinner = new JSpinner();
				// Starts at 8192 and allows 4096 to 16384 in steps of 512.
				largeBufferSpinner.setModel(new SpinnerNumberModel(8192, 4096, 16384, 512));
				largeBufferSpinner.setToolTipText(labels[83]);
				bufferGroupPanel.add(largeBufferSpinner, labels[8]);
			}
		}
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				// Its caption is labels[11], which the static initializer sets to a fixed text
				// after the array is filled.
				JButton okButton = new JButton(labels[11]);
				okButton.addActionListener(e -> applyOptions());
				okButton.setActionCommand(labels[67]);
				buttonPane.add(okButton);
				// As the default button, OK is also triggered by Enter, so Enter runs applyOptions
				// as well.
				getRootPane().setDefaultButton(okButton);
			}
			{
				JButton cancelButton = new JButton(labels[106]);
				cancelButton.addActionListener(e->close());
				cancelButton.setActionCommand(labels[35]);
				buttonPane.add(cancelButton);
			}
		}
		
		// This must come after every control field has been assigned above, because
		// updateFromOptions dereferences them all.
		updateFromOptions();
		if (counters == null) 
			Counter.setCount(Counter.getCount() + 1);
	}

	/**
	 * Copies 21 settings into their controls. Controls it does not touch, such as the angle
	 * radios, the count spinner, the dependent box and the disable-others box, keep the states set
	 * while building. It is final so that no subclass can override a method the constructor calls.
	 */
	final void updateFromOptions() 
	{
		blueOptionBox.setSelected(options.blueOption);
		preselectedOptionBox.setSelected(options.preselectedOption);
		textEnabledBox.setSelected(options.textEnabled);
		textValueField.setText(options.text);
		checkedOptionBox.setSelected(options.checkedOption);
		blackOptionBox.setSelected(options.blackOption);
		plainOptionBox.setSelected(options.plainOption);
		tippedOptionBox.setSelected(options.tippedOption);
		clearedOptionBox.setSelected(options.clearedOption);
		hintedOptionBox.setSelected(options.hintedOption);
		sizeSpinner.setValue(options.size);
		largeBufferSpinner.setValue(options.largeBufferSize);
		detailedOptionBox.setSelected(options.detailedOption);
		extraOptionBox.setSelected(options.extraOption);
		parentOptionBox.setSelected(options.parentOption);
		countEnabledBox.setSelected(options.countEnabled);
		byteSpinner.setValue(options.byteValue);
		bufferOptionBox.setSelected(options.bufferOption);
		bufferSizeEnabledBox.setSelected(options.bufferSizeEnabled);
		bufferSizeSpinner.setValue(options.bufferSize);
		keptOptionBox.setSelected(options.keptOption);
	}
	
	/**
	 * Ten flags are ANDed with !disableOthers, so they are stored as false while disable-others is
	 * on, whatever their boxes show. The rest are copied straight from their controls. The (int)
	 * casts unbox the Integer values that the int-based spinner models hold.
	 */
	private void applyOptions() 
	{
		options.blueOption = !options.disableOthers && blueOptionBox.isSelected();
		options.preselectedOption = !options.disableOthers && preselectedOptionBox.isSelected();
		options.textEnabled = !options.disableOthers && textEnabledBox.isSelected();
		options.text = textValueField.getText();
		options.checkedOption = !options.disableOthers && checkedOptionBox.isSelected();
		options.blackOption = !options.disableOthers && blackOptionBox.isSelected();
		options.plainOption = !options.disableOthers && plainOptionBox.isSelected();
		options.tippedOption = !options.disableOthers && tippedOptionBox.isSelected();
		options.clearedOption = !options.disableOthers && clearedOptionBox.isSelected();
		options.hintedOption = !options.disableOthers && hintedOptionBox.isSelected();
		options.detailedOption = detailedOptionBox.isSelected();
		options.extraOption = extraOptionBox.isSelected();
		options.sizeOption = sizeOptionBox.isSelected();
		options.size = (int)sizeSpinner.getValue();
		options.largeBufferSize = (int)largeBufferSpinner.getValue();
		options.parentOption = !options.disableOthers && parentOptionBox.isSelected();
		options.dependentOption = dependentOptionBox.isSelected();
		options.countEnabled = countEnabledBox.isSelected();
		options.count = (int)countSpinner.getValue();
		options.byteValue = (int)byteSpinner.getValue();
		options.blueExtraOption = blueExtraOptionBox.isSelected();
		options.bufferOption = bufferOptionBox.isSelected();
		options.bufferSizeEnabled = bufferSizeEnabledBox.isSelected();
		options.bufferSize = (int)bufferSizeSpinner.getValue();
		options.keptOption = keptOptionBox.isSelected();
		// The angle is reset first so that half, which has no branch below, yields 0. Otherwise
		// none gives -PI/2, plus gives PI/2 and full gives PI, and the button group ensures at
		// most one branch applies.
		options.angle = 0;
		
		if (angleNoneRadio.isSelected())
		{
			options.angle = -Math.PI/2;
		}
		
		if (anglePlusRadio.isSelected())
		{
			options.angle = Math.PI/2;
		}
		if (angleFullRadio.isSelected())
		{
			options.angle = Math.PI;
		}

		// Hiding the modal dialog releases the caller that is blocked in setVisible(true), which
		// can then read getOptions.
		setVisible(false);
	}

	/**
	 * Hides the dialog without reading any control back, and is shared by Cancel and the Escape
	 * key.
	 */
	private void close() 
	{
		setVisible(false);
	}

	/**
	 * It has 138 slots, matching the highest index used here, 137, and is filled once in the
	 * static initializer.
	 */
	private static final String[] labels;

	/**
	 * The array is prefilled with empty strings so that a slot never receives null. Data is read
	 * as two blocks of chunks, and each chunk's characters are XORed with key ^ mask, where the
	 * mask cycles through seven values by index % 7. Each result is interned and stored in the
	 * next free slot. A block's first chunk has a fixed length (35, then 8), and each later
	 * chunk's length is read from the character just before it.
	 */
	private static String[] decodeLabels()
	{
		String[] decoded = new String[138];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = 35;
		int position = -1;
		int key = 72;
		boolean lastBlock = false;

		// The loop continues while the current block has characters left to process.
		while (dataLength > 0)
		{
			// Position starts at -1, so the first chunk begins at 0. After that it points at a
			// length character, and this increment steps past it onto the chunk's first character.
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				// Because the mask depends on index % 7, index 8 uses the same mask as index 1 (8
				// % 7 = 1), and the cycle restarts with each chunk since index begins at 0.
				switch (index % 7)
				{
				case 0: mask = 2; break;
				case 1: mask = 97; break;
				case 2: mask = 24; break;
				case 3: mask = 104; break;
				case 4: mask = 30; break;
				case 5: mask = 57; break;
				default: mask = 69; break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);
			// intern makes equal strings share one instance.
			decoded[count++] = new String(chars).intern();

			// every further chunk is preceded by a char holding its length
			position += chunkLength;
			// Position now sits just past the chunk. If that is still inside the block, the
			// character there is the next chunk's length.
			if (position < dataLength)
			{
				chunkLength = data.charAt(position);
				continue;
			}
			// lastBlock stops the loop after the second block, so no third one is started.
			if (lastBlock)
				break;

			// the second block starts with an 8-char chunk and uses its own key
			data = "";
			dataLength = "".length();
			chunkLength = 8;
			position = -1;
			key = 54;
			lastBlock = true;
		}

		return decoded;
	}

    /**
     * Wraps the caller's text between fixed labels, 22 before it and 3 after it, in that order,
     * and returns the joined string.
     */
    private static String buildHelpText(String add)
    {
        String text = "";
        text += labels[114];
        text += labels[94];
        text += labels[68];
        text += labels[21];
        text += labels[12];
        text += labels[33];
        text += labels[135];
        text += labels[137];
        text += labels[15];
        text += labels[107];
        text += labels[133];
        text += labels[102];
        text += labels[54];
        text += labels[86];
        text += labels[90];
        text += labels[56];
        text += labels[66];
        text += labels[126];
        text += labels[60];
        text += labels[103];
        text += labels[22];
        text += labels[63];
        text += add;
        text += labels[109];
        text += labels[64];
        text += labels[119];
        return text;
    }

	/**
	 * This runs once when the class loads, before any constructor reads labels. The two button
	 * captions are assigned after filling, so they never depend on the processed data.
	 */
	static
	{
		labels = decodeLabels();
		labels[11] = "OK";
		labels[106] = "Cancel";
	}
}
