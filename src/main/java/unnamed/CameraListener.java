package unnamed;

import java.util.EventListener;

/** Receives camera moves of a dialog's preview. */
public interface CameraListener extends EventListener {
	void cameraMoved(CameraEvent event);
}
