/*
 * Builds a strip of three toggle buttons, each paired with a read-only text field, plus a button
 * that opens a modal item list dialog and a combo box of file formats. The toggles mirror three
 * display flags of the MeasureOverlay singleton. onToggleChanged writes a clicked toggle's state
 * into the overlay, and refreshState reads the overlay back into the toggles. A toggle is disabled
 * whenever the other two are selected, and all three are cleared and disabled while the overlay
 * reports hints. Layout constraints, icon names and font names come from the static strings table,
 * which the static initializer fills before any instance exists.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class FilterPanel2 extends JPanel
{
	private static final long serialVersionUID = 1L;

	/**
	 * Border colors for the first, second and third field while their toggle is selected.
	 */
	private static final Color redColor = Color.RED;
	private static final Color greenColor = Color.GREEN;
	private static final Color blueColor = Color.BLUE;
	private static final Color grayColor = Color.GRAY;
	
	/**
	 * One-pixel gray border for unselected fields; static, so every instance and field shares the
	 * same object.
	 */
	private static final Border matteBorder = BorderFactory.createMatteBorder(
			1, 1, 1, 1, grayColor);
	private static final Border emptyBorder = new EmptyBorder(0, 0, 0, 0);
	
	/**
	 * Assigned at the end of the static initializer, because the font names come from the strings
	 * table.
	 */
	private static final Font normalFont;
	private static final Font boldFont;

	/**
	 * While null, refreshState and onToggleChanged return without doing anything; openDialog reads
	 * the frame from it.
	 */
	private Controller context = null;
	/**
	 * Filled from Session.getPivotMode in the constructor; this class only stores it and hands it
	 * out.
	 */
	private PivotKind controller;

	private JToggleButton firstToggle;
	private JToggleButton secondToggle;
	private JToggleButton thirdToggle;
	/**
	 * Package-private, so other classes in the package can reach the combo box directly.
	 */
	JComboBox<FileFormat> itemCombo;
	private JButton actionButton;
	private JPanel comboPanel;
	private JTextField firstField, secondField, thirdField;
	private JPanel togglePanel;

	/**
	 * Set only for the span of openDialog; reloadItems refreshes the dialog while this is
	 * non-null.
	 */
	private ItemListDialog dialog;

	/**
	 * Static, so one array is shared by all instances and by other panels that read it; the static
	 * initializer sets it to null.
	 */
	private static Counter[] sharedState;

	public PivotKind getController()
	{
		return this.controller;
	}

	public void setController(PivotKind ops)
	{
		this.controller = ops;
	}

	public JToggleButton getFirstToggle()
	{
		return this.firstToggle;
	}

	public JToggleButton getSecondToggle()
	{
		return this.secondToggle;
	}

	public JToggleButton getThirdToggle()
	{
		return this.thirdToggle;
	}

	public void setContext(Controller bottomPanelController)
	{
		this.context = bottomPanelController;
	}

	public JTextField getFirstField()
	{
		return firstField;
	}

	public JTextField getSecondField()
	{
		return secondField;
	}

	public JTextField getThirdField()
	{
		return thirdField;
	}

	/**
	 * Flips the selection only when the toggle is enabled, so the disabling rule also holds for
	 * these calls. setSelected fires no ActionEvent, so onToggleChanged does not run and the
	 * overlay is not updated here.
	 */
	public void toggleFirst()
	{
		if (this.firstToggle.isEnabled())
			this.firstToggle.setSelected(!firstToggle.isSelected());
	}

	public void toggleSecond()
	{
		if (this.secondToggle.isEnabled())
			this.secondToggle.setSelected(!secondToggle.isSelected());
	}

	public void toggleThird()
	{
		if (this.thirdToggle.isEnabled())
			this.thirdToggle.setSelected(!thirdToggle.isSelected());
	}

	/**
	 * Changes the toggle's label, not the paired text field.
	 */
	public void setFirstText(String text)
	{
		this.firstToggle.setText(text);
	}

	public void setSecondText(String text)
	{
		this.secondToggle.setText(text);
	}

	public void setThirdText(String text)
	{
		this.thirdToggle.setText(text);
	}
	
	@SuppressWarnings("unchecked")
	public FilterPanel2(Controller context1)
	{
		// Any exception thrown while building the components is logged and swallowed, which can
		// leave later fields null.
		this.context = null;
		controller = Session.getPivotMode();
		this.context = context1;

		try
		{
			setLayout(new MigLayout(strings[22], strings[11],
					strings[33]));
			this.setPreferredSize(new Dimension(465, 48));

			togglePanel = new JPanel();
			{
				togglePanel.setLayout(new MigLayout(strings[13], strings[2], strings[8]));

				// The same size constraint is passed to all three toggle buttons.
				String size = strings[6];

				List icons;
				
				icons = ButtonFactory.loadIcons(strings[0],
						strings[28]);
				firstToggle = ButtonFactory.createToggleButton(Messages.BUNDLE, icons,
						size, new Messages(strings[9], ""), 20,
						true);
				firstToggle.addActionListener((ActionEvent e) -> {
					onToggleChanged(firstToggle);
				});
				togglePanel.add(firstToggle, strings[1]);

				icons = ButtonFactory.loadIcons(strings[10],
						strings[19]);
				// The second and third toggles are built with the same Messages key.
				secondToggle = ButtonFactory.createToggleButton(Messages.BUNDLE, icons,
						size, new Messages(strings[7], ""), 20,
						true);
				secondToggle.addActionListener((ActionEvent e) -> {
					onToggleChanged(secondToggle);
				});
				togglePanel.add(secondToggle, strings[3]);

				icons = ButtonFactory.loadIcons(strings[34],
						strings[16]);
				thirdToggle = ButtonFactory.createToggleButton(Messages.BUNDLE, icons,
						size, new Messages(strings[7], ""), 20,
						true);
				thirdToggle.addActionListener((ActionEvent e) -> {
					onToggleChanged(thirdToggle);
				});
				togglePanel.add(thirdToggle, strings[29]);
			}

			comboPanel = new JPanel();
			add(comboPanel, strings[27]);
			{
				comboPanel.setLayout(new MigLayout("", strings[31], strings[18]));

				String directory = strings[14];
				// Clicking opens the modal item list dialog; normal, selected and rollover icons
				// all load at size 20.
				actionButton = new JButton();
				actionButton.addActionListener((ActionEvent e) -> {
					openDialog();
				});
				actionButton.setIcon(IconLoader.loadIconFromDirAndName(directory,
						strings[20], 20));
				actionButton.setSelectedIcon(IconLoader.loadIconFromDirAndName(directory,
						strings[15], 20));
				actionButton.setRolloverIcon(IconLoader.loadIconFromDirAndName(directory,
						strings[17], 20));
				comboPanel.add(actionButton, strings[25]);

				itemCombo = new JComboBox<FileFormat>();
				{
					itemCombo.setEditable(false);
					comboPanel.add(itemCombo, strings[5]);
					itemCombo.setRenderer(new ComboRenderer());
				}
			}

			// All three fields start with the same text.
			String initialText = strings[32];
			firstField = new JTextField(initialText);
			styleField(firstField);
			togglePanel.add(firstField, strings[21]);

			secondField = new JTextField(initialText);
			styleField(secondField);
			togglePanel.add(secondField, strings[4]);

			thirdField = new JTextField(initialText);
			styleField(thirdField);
			togglePanel.add(thirdField, strings[24]);

			// The fields only display values; other code writes to them through the getters.
			firstField.setEditable(false);
			secondField.setEditable(false);
			thirdField.setEditable(false);
			
			// togglePanel is added last, after its toggles and fields are in place.
			add(togglePanel, strings[12]);
		}
		catch (Exception e)
		{
			Log.logger.error(e);
		}
	}

	private void openDialog()
	{
		// Unlike the refresh methods, this does not check context for null first.
		java.awt.Frame frame = context.getFrame();
		dialog = new ItemListDialog(frame, Messages.format(strings[30], new Object[0]), true);
		dialog.showDialog();
		// Cleared once showDialog returns, so reloadItems stops refreshing a dialog that is no
		// longer shown.
		dialog = null;
	}

	/**
	 * Gives the unselected look: normal font, right alignment, and the thin gray border inside an
	 * empty outer border.
	 */
	private void styleField(JTextField textField)
	{
		textField.setFont(normalFont);
		textField.setHorizontalAlignment(SwingConstants.RIGHT);
		textField.setMargin(new Insets(20, 0, 0, 30));
		textField.setBorder(new CompoundBorder(emptyBorder, matteBorder));
	}
	
	/**
	 * In the hints branch the fields keep whatever style they last had. Otherwise each toggle is
	 * enabled unless both others are selected. Example: grid on, normals on, points off gives
	 * first and second enabled and third disabled.
	 */
	public void refreshState()
	{
		if (this.context == null)
			return;

		MeasureOverlay d = MeasureOverlay.getInstance();

		if (d.isShowHints())
		{
			this.firstToggle.setSelected(false);
			this.secondToggle.setSelected(false);
			this.thirdToggle.setSelected(false);

			this.firstToggle.setEnabled(false);
			this.secondToggle.setEnabled(false);
			this.thirdToggle.setEnabled(false);
		}
		else
		{
			this.firstToggle.setSelected(d.isShowGrid());
			this.secondToggle.setSelected(d.isShowNormals());
			this.thirdToggle.setSelected(d.isShowPoints());

			applyFieldStyle(firstField, firstToggle.isSelected(), redColor);
			applyFieldStyle(secondField, secondToggle.isSelected(), greenColor);
			applyFieldStyle(thirdField, thirdToggle.isSelected(), blueColor);

			// These three lines run only after every selection is set, and they read only
			// selection state, so their order does not matter.
			this.firstToggle.setEnabled(!this.secondToggle.isSelected() || !this.thirdToggle.isSelected());
			this.secondToggle.setEnabled(!this.firstToggle.isSelected() || !this.thirdToggle.isSelected());
			this.thirdToggle.setEnabled(!this.firstToggle.isSelected() || !this.secondToggle.isSelected());
		}
	}

	/**
	 * Runs from a toggle's action listener, after Swing has already flipped that toggle. In the
	 * hints branch the three overlay flags are also turned off. Otherwise only the block for the
	 * clicked button runs. Example: with only first on, clicking second selects it, disables
	 * third, leaves first enabled, sets showNormals and gives the second field a green bold
	 * border.
	 */
	private void onToggleChanged(JToggleButton button)
	{
		Counter[] cache = FilterPanel2.getSharedState();
		if (this.context == null)
			return;

		MeasureOverlay d = MeasureOverlay.getInstance();

		if (d.isShowHints())
		{
			this.firstToggle.setSelected(false);
			this.secondToggle.setSelected(false);
			this.thirdToggle.setSelected(false);

			this.firstToggle.setEnabled(false);
			this.secondToggle.setEnabled(false);
			this.thirdToggle.setEnabled(false);

			d.setShowGrid(false);
			d.setShowPoints(false);
			d.setShowNormals(false);
		}
		else
		{
			if (button == firstToggle)
			{
				// Only the other two toggles are recomputed; the clicked toggle keeps its own
				// enabled state.
				this.thirdToggle.setEnabled(
						!this.firstToggle.isSelected() || !this.secondToggle.isSelected());
				this.secondToggle.setEnabled(
						!this.firstToggle.isSelected() || !this.thirdToggle.isSelected());
				d.setShowGrid(this.firstToggle.isSelected());
				applyFieldStyle(firstField, firstToggle.isSelected(), redColor);
				if (cache == null)
					return;
			}
			if (button == secondToggle)
			{
				this.thirdToggle.setEnabled(
						!this.secondToggle.isSelected() || !this.firstToggle.isSelected());
				this.firstToggle.setEnabled(
						!this.secondToggle.isSelected() || !this.thirdToggle.isSelected());
				d.setShowNormals(this.secondToggle.isSelected());
				applyFieldStyle(secondField, secondToggle.isSelected(), greenColor);
				if (cache == null)
					return;
			}
			if (button == thirdToggle)
			{
				this.firstToggle.setEnabled(
						!this.thirdToggle.isSelected() || !this.secondToggle.isSelected());
				this.secondToggle.setEnabled(
						!this.thirdToggle.isSelected() || !this.firstToggle.isSelected());
				d.setShowPoints(this.thirdToggle.isSelected());
				applyFieldStyle(thirdField, thirdToggle.isSelected(), blueColor);
	
	    	}
		}
	}

	/**
	 * The selected branch sets a bold font and a two-pixel border in borderColor, then returns
	 * while the shared state is null. The trailing lines restore the look that styleField gives.
	 */
	private void applyFieldStyle(JTextField textField, boolean toggledOn, Color borderColor)
	{
    	Counter[] cache = FilterPanel2.getSharedState();
		if (toggledOn)
		{
			textField.setFont(boldFont);
			textField.setBorder(new CompoundBorder(emptyBorder,
					BorderFactory.createMatteBorder(2, 2, 2, 2, borderColor)));

	    	if (cache == null)
	    		return;
		}
		textField.setFont(normalFont);
		textField.setBorder(new CompoundBorder(emptyBorder, matteBorder));
	}

	/**
	 * Each call adds another ComboBoxListener. setSelectedIndex(0) throws IllegalArgumentException
	 * if getFormats returns an empty array.
	 */
	public void initComboBox(AppContext4 model)
	{
		itemCombo.addActionListener(
				new ComboBoxListener(FilterPanel2.this));

		FileFormat[] items = AppContext3.getFormats(true);

		itemCombo.setModel(new DefaultComboBoxModel<FileFormat>(items));

		itemCombo.setSelectedIndex(0);
	}

	/**
	 * The new model starts at its own first item, so selectMatchingItem runs afterwards to
	 * reselect the current format.
	 */
	public void reloadItems()
	{
		FileFormat[] items = AppContext3.getFormats(true);
		itemCombo.setModel(new DefaultComboBoxModel<FileFormat>(items));
		if (dialog != null)
			dialog.refresh();
		selectMatchingItem();
	}

	/**
	 * Selects the first item that the current format matches and does nothing if that item is
	 * already selected. Example: a match at index 2 while index 0 is selected leads to
	 * setSelectedIndex(2). If nothing matches, the selection stays as it is.
	 */
	public void selectMatchingItem()
	{
    	Counter[] cache = FilterPanel2.getSharedState();
		FileFormat f = AppContext3.getInstance().getCurrentFormat();
		int index = itemCombo.getSelectedIndex();

		// with a shared state the bound check is skipped on the first pass
		for (int i = 0; (i == 0 && cache != null) || i < itemCombo.getItemCount(); i++)
			if (f.matches(itemCombo.getItemAt(i)))
			{
				if (index == i)
					return;
				itemCombo.setSelectedIndex(i);
				if (cache == null)
					return;
    		}
	}

	/**
	 * Static setter; the value affects every instance and every reader of getSharedState.
	 */
	public static void setSharedState(Counter[] caches)
	{
		sharedState = caches;
	}
	
	public static Counter[] getSharedState()
	{
		return sharedState;
	}

	/**
	 * Indices into this table are spread across the constructor, openDialog and the font setup.
	 */
	private static final String[] strings;
	
	// Decodes the obfuscated string table in two passes.
	static
	{
		// Each slot starts as an empty string, so a slot the loop never reaches yields "" rather
		// than null.
		String[] values = new String[35];
		java.util.Arrays.fill(values, "");
		int index = 0;
		
		String data = "";
		int encryptedIndex = data.length();
		setSharedState(null);
		char key = '\r';
		int offset = -1;
		int round = 99;
		boolean secondPass = false;

		while (encryptedIndex > 0)
		{
			offset++;

			// The current chunk's length comes from key. After the chunk, offset points at the
			// char holding the next chunk's length, and the next iteration's offset++ steps past
			// it.
			String encrypted = data.substring(offset, offset + key);
			char[] buffer = encrypted.toCharArray();
			int bufferLength = buffer.length;

			int i = 0;
			do
			{
				// The mask cycles with period 7 over the chunk's positions and is combined by XOR
				// with the pass's round value.
				char mask = switch (i % 7)
				{
					case 0 -> (char) 55;
					case 1 -> (char) 80;
					case 2 -> (char) 91;
					case 3 -> (char) 32;
					case 4 -> (char) 48;
					case 5 -> (char) 78;
					default -> (char) 90;
				};

				buffer[i] ^= (char) ((round ^ mask));
				i++;
			}
			while (i < bufferLength);

			// Interned, so equal entries share one String instance.
			values[index++] = new String(buffer).intern();
			offset += key;

			if (offset < encryptedIndex)
			{
				key = data.charAt(offset);
				continue;
			}

			// After the first block of data, the loop restarts once with new data, key and round
			// values, then stops after the second block.
			if (secondPass)
				break;

			data = "";
			encryptedIndex = data.length();
			key = (char) 18;
			offset = -1;
			round = 14;
			secondPass = true;
		}

		strings = values;
		// Must follow the loop, since the font names are read from the filled table.
		normalFont = new Font(strings[26], Font.PLAIN, 11);
		boldFont = new Font(strings[23], Font.BOLD, 11);
	}
}
