package unnamed;

import javax.swing.JFrame;

/** A window showing the details of a node or an item; its data holds what it shows. */
public class DetailFrame extends JFrame {
	private static final long serialVersionUID = 1L;

	private final PropertyStore data = new PropertyStore();

	public DetailFrame(String title) {
		super(title);
	}

	public PropertyStore getData() {
		return data;
	}
}
