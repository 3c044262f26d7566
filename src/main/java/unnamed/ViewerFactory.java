package unnamed;

import javax.swing.JComponent;
import javax.swing.JList;

/** Makes the component tab's view of a platform: the list of its controller's viewers. */
public class ViewerFactory {

	public static JComponent create(Platform2 platform) {
		return new JList<>(platform.getController().getViewers().stream().map(Component2::getCaption).toArray(String[]::new));
	}
}
