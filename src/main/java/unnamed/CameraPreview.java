package unnamed;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/** Panel of a camera keyframe dialog holding the camera position and type, shown on demand. */
class CameraPreview extends JPanel {
	private static final long serialVersionUID = 1L;

	CameraPreview(CameraKeyframeDialog owner) {
		setBorder(BorderFactory.createTitledBorder(owner.getTitle()));
	}
}
