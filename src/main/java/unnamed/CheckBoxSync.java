package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JCheckBox;

/**
 * <code>CheckBoxSync</code> Keeps a checkbox in sync when the user selects an
 * option that is bound to a specific checkbox in the UI.
 * 
 */
class CheckBoxSync implements PropertyChangeListener {
	/**
	 * @param demo
	 *            The demo that owns the checkbox
	 * @param target
	 *            The target checkbox to sync with the action
	 */
	CheckBoxSync(TableDemo demo, JCheckBox target) {
		super();
		this.demo = demo;
		checkBox = target;
	}

	/**
	 * @see java.beans.PropertyChangeListener#propertyChange(PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals(javax.swing.Action.SELECTED_KEY)) {
			Boolean b = (Boolean) evt.getNewValue();
			// update state of checkBox
			checkBox.setSelected(b.booleanValue());
		}
	}

	/** The demo that owns the checkbox. */
	final TableDemo demo;

	/** The checkbox this adapter changes the state of. */
	private final JCheckBox checkBox;

	/** The property to listen for. */
	private static final String PROPERTY_NAME;
	static {
		char[] chars = "".toCharArray();
		int i = 0;
		if (chars.length > 0)
		do {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 60;
				break;
			case 1:
				mask = 12;
				break;
			case 2:
				mask = 106;
				break;
			case 3:
				mask = 105;
				break;
			case 4:
				mask = 67;
				break;
			case 5:
				mask = 66;
				break;
			default:
				mask = 53;
				break;
			}
			chars[i] = (char) (chars[i] ^ (80 ^ mask));
			i++;
		} while (i < chars.length);
		PROPERTY_NAME = new String(chars).intern();
	}
	
}
