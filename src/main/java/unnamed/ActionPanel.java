package unnamed;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/** Middle panel of a camera keyframe dialog: camera parameters (section bit 1), tracks table (bit 2) and track editor (bit 4). */
class ActionPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	ActionPanel(CameraKeyframeDialog owner, byte sections) {
		super(new MigLayout("wrap 1", "[grow,fill]"));
		JPanel topPanel = new JPanel(new MigLayout("wrap 1", "[grow,fill]"));
		add(topPanel);
		if ((sections & 1) != 0) {
			JPanel cameraParam = new JPanel();
			topPanel.add(cameraParam);
			owner.buildCameraSection(cameraParam);
		}
		if ((sections & 2) != 0) {
			owner.addTrackTable(topPanel, new JPanel());
		}
		if ((sections & 4) != 0) {
			JPanel editPanel = new JPanel(new MigLayout());
			add(editPanel);
			owner.addTrackEditor(editPanel, topPanel);
		}
	}
}
