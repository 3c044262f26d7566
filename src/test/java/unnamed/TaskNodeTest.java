package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.jupiter.api.Test;

import geometry.ClMatrix;

/** A task node shows, adds and removes its track in the camera keyframe dialog. */
class TaskNodeTest {

	@Test
	void addsItsTrackAndRemovesItsRowAndTrack() throws Exception {
		ClMatrix m = new ClMatrix();
		m.setIdentity();
		FrameTransform sequence = new FrameTransform(AppContext.getInstance(), "walk", "", 0, m);
		CameraKeyframeDialog dialog = new CameraKeyframeDialog("keys", AppContext.getInstance(), sequence);
		try {
			TaskNode node = new TaskNode(dialog, (byte) 0);
			node.value = new ItemState(sequence, AppContext.getInstance());
			node.value.setLabel("1");
			node.emitA();
			assertEquals(1, dialog.tableModel.getRowCount());
			Field newTracks = CameraKeyframeDialog.class.getDeclaredField("newTracks");
			newTracks.setAccessible(true);
			node.emitC();
			assertEquals(List.of(node.value), newTracks.get(dialog), "added to the tracks OK stores");
			sequence.addItems(List.of(node.value));
			node.emitB();
			assertEquals(0, dialog.tableModel.getRowCount());
			assertEquals(List.of(), newTracks.get(dialog));
			assertEquals(List.of(), sequence.getItems());
		} finally {
			dialog.dispose();
		}
	}
}
