package unnamed;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jogamp.vecmath.Tuple3d;

import net.miginfocom.swing.MigLayout;

/** Panel of a camera keyframe dialog that shows the track being edited and the last camera position edited. */
class TrackEditor extends JPanel implements EditListener, CameraListener {
	private static final long serialVersionUID = 1L;
	private final JLabel trackLabel = new JLabel();
	private final JLabel positionLabel = new JLabel();
	private final Map<String, EditableObject> objects = new HashMap<>();
	private final Map<String, ItemRecord> records = new HashMap<>();

	TrackEditor(CameraKeyframeDialog owner, ItemState item) {
		super(new MigLayout());
		add(trackLabel);
		add(positionLabel);
		setItem(item);
	}

	public void setItem(ItemState item) {
		trackLabel.setText(item.getName());
	}

	/** The objects of the edited track, by name. */
	public Map<String, EditableObject> getObjects() {
		return objects;
	}

	/** The records of the edited track, by name. */
	public Map<String, ItemRecord> getRecords() {
		return records;
	}

	@Override
	public void onEdit(CameraEvent event) {
		showPosition(event);
	}

	@Override
	public void cameraMoved(CameraEvent event) {
		showPosition(event);
	}

	private void showPosition(CameraEvent event) {
		for (Object value : event.values()) {
			if (value instanceof Tuple3d) {
				positionLabel.setText(value.toString());
			}
		}
	}
}
