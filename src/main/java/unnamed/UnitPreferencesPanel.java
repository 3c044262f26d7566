/*
 * Builds a preferences panel: an etched, titled outer panel holding a locale section and one
 * titled section per enum-valued dimension. The locale section shows a disabled combo of every
 * available locale and a digits spinner for a null setting. Each enum section gives every setting
 * a label, a combo of the enum's constants and a digits spinner, and these write changes straight
 * back through ModelSettings.setValue and LocaleManager.setDigits. Every message key and layout
 * string comes from a static table that is filled when the class loads.
 */
package unnamed;

import annotations.Nullable;

import java.util.Iterator;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.ListCellRenderer;
import javax.swing.SpinnerListModel;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;

public class UnitPreferencesPanel extends JPanel {

	/**
	 * These constants are assigned only in the static initializer, after the strings table is
	 * filled, because they read entries from it.
	 */
	private static final String NONE;
	private static final Choice LOCALE_LAYOUT;
	private static final String[] VALUE_CHOICES, DEFAULT_CHOICES;
	private static final ListCellRenderer<Object> ENUM_RENDERER;

	private static final String[] strings;

	static {
		String[] decoded = new String[14];
		// Filling every slot first means any slot the decoding does not reach holds a non-null
		// string.
		java.util.Arrays.fill(decoded, "");
		int count = decodeStrings("", 13, 91, decoded, 0);
		// The second pass starts at the index the first pass returned, so its results follow the
		// first pass's results rather than overwriting them.
		decodeStrings("", 7, 89, decoded, count);
		strings = decoded;

		NONE = strings[4];
		LOCALE_LAYOUT = new Choice().layout(strings[0]).columns(strings[13]);

		VALUE_CHOICES = new String[] { strings[12], "", "", "", "", "", "", "", "", "", "",
				strings[6] };

		DEFAULT_CHOICES = new String[] { "", "", "", "", "", "", "", "", "", "", strings[8] };

		ENUM_RENDERER = new LabelCellRenderer();
	}

	/**
	 * Decodes a packed string made of XOR-masked chunks, each chunk after the
	 * first being preceded by a character holding its length.
	 *
	 * @return the next free index in {@code out}
	 */
	private static int decodeStrings(String packed, int firstLength, int key, String[] out, int index) {
		int[] mask = { 123, 62, 72, 83, 116, 111, 12 };
		int length = firstLength;
		int pos = 0;
		// The first chunk's length is firstLength, and the character just before each later chunk
		// gives that chunk's length. For example, with firstLength 3 and six characters, chunk one
		// covers positions 0 to 2, position 3 gives the next length, 2, and that chunk covers
		// positions 4 to 5.
		while (pos < packed.length()) {
			char[] chars = packed.substring(pos, pos + length).toCharArray();
			int i = 0;
			do {
				// The mask index restarts at zero for each chunk because i is reset per chunk.
				chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
				i++;
			} while (i < chars.length);
			out[index++] = new String(chars).intern();
			pos += length;
			// Returning here stops charAt from being read past the end once the last chunk is
			// consumed.
			if (pos >= packed.length()) {
				return index;
			}
			length = packed.charAt(pos);
			pos++;
		}
		return index;
	}

	public UnitPreferencesPanel() {
		String[] flowState = RuntimeState.current();
		JPanel panel1 = new JPanel();
		Border border = BorderFactory.createEtchedBorder();
		String tmp = strings[5];
		panel1.setBorder(BorderFactory.createTitledBorder(border, Messages.format(tmp, new Object[0])));
		panel1.setLayout(new Choice().layout(strings[10]).columns(strings[1]).build());

		panel1.add(this.createLocalePanel());

		Dimension2[] observed = new Dimension2[] { Dimension2.LENGTH, Dimension2.ANGLE, Dimension2.SURFACE,
				Dimension2.VOLUME };

		// One Choice is shared by every section, and each section calls build() on it for its own
		// layout.
		Choice choice = new Choice().layout(strings[3]).columns(strings[11]);
		JPanel parent = panel1;

		if (flowState != null) {
			RuntimeCounter.set(RuntimeCounter.get() + 1);
		}

		int i = 0;
		while (true) {
			if (i >= observed.length) {
				this.add(parent);

				return;
			}
			this.addEnumSection(parent, observed[i], choice);
			++i;
		}

	}

	public final JPanel createLocalePanel() {
		JPanel panel = new JPanel();
		panel.setLayout(LOCALE_LAYOUT.build());

		String text = Messages.format(strings[2], new Object[0]);
		panel.add(new JLabel(text));

		panel.add(this.createLocaleCombo());

		text = Messages.format(strings[7], new Object[0]);
		panel.add(new JLabel(text));
		panel.add(createSpinner(DEFAULT_CHOICES, null));
		return panel;
	}

	public JComboBox<Locale> createLocaleCombo() {
		JComboBox<Locale> box;
		Locale[] availableLocales;
		box = new JComboBox<Locale>();
		availableLocales = Locale.getAvailableLocales();
		DefaultComboBoxModel<Locale> model = new DefaultComboBoxModel<Locale>(availableLocales);
		box.setModel(model);

		// The combo starts at the current locale and is disabled, so it only displays the locale
		// and cannot change it.
		box.setSelectedItem(LocaleManager.getLocale());
		box.setEnabled(false);
		return box;
	}

	private void addEnumSection(JPanel panel, Dimension2 dimension, Choice layout) {
		String[] flowState = RuntimeState.current();
		Class<?> dimensionClass = dimension.getValueClass();
		if (!dimensionClass.isEnum())
			return;
		JPanel panel1 = new JPanel();
		// The section title key is the shared prefix followed by the dimension's enum name.
		String key = new StringBuilder(strings[9]).append(dimension.name()).toString();
		String text = Messages.format(key, new Object[0]);
		panel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), text));
		panel1.setLayout(layout.build());
		Object[] enums = dimensionClass.getEnumConstants();
		Iterator localIterator = dimension.getSettings().iterator();
		// with a flow state present, the first entry is read before hasNext() is asked
		boolean skipCheck = flowState != null;
		while (skipCheck || localIterator.hasNext()) {
			skipCheck = false;
			ModelSettings pref = (ModelSettings) localIterator.next();
			panel1.add(new JLabel(pref.getLabel()));
			JComboBox<Object> combo = new JComboBox<Object>(enums);
			combo.setRenderer(UnitPreferencesPanel.ENUM_RENDERER);
			combo.setSelectedItem(pref.getValue());
			combo.addActionListener(event -> {
				// The combo's model is this same enums array, so the selected index maps directly
				// to the matching constant.
				Object selected = enums[combo.getSelectedIndex()];
				pref.setValue(selected, true);
			});
			panel1.add(combo);

			panel1.add(UnitPreferencesPanel.createSpinner(VALUE_CHOICES, pref));

			panel.add(panel1);
		}
	}

	/**
	 * pref is passed unchanged to LocaleManager; the locale section passes null.
	 */
	private static JSpinner createSpinner(String[] choices, @Nullable ModelSettings pref) {
		SpinnerListModel model = new SpinnerListModel(choices);

		model.setValue(LocaleManager.toChoice(LocaleManager.getDigits(pref), pref != null));

		model.addChangeListener((ChangeEvent e) -> {
			Integer val;
			String item = (String) model.getValue();

			val = null;

			// Choosing the NONE entry stores null digits, and any other item is parsed as an
			// integer.
			if (!NONE.equals(item))
				val = Integer.valueOf(item);

			LocaleManager.setDigits(pref, val);
		});

		return new JSpinner(model);
	}
}
