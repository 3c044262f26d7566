package unnamed;

import java.util.EventListener;

/** Receives camera edits of a keyframe dialog. */
public interface EditListener extends EventListener {
	void onEdit(CameraEvent event);
}
