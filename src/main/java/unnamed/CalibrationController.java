package unnamed;

import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;

/** The collision calibration (singleton): weight and offset in metres, the recorded collisions and attachments. */
public class CalibrationController {

	private static final CalibrationController instance = new CalibrationController();

	private float weight;
	private float offset;
	private final Vector3 offsetDirection = new Vector3(0, 0, 1);
	private final List<Object> collisions = new ArrayList<>();
	private final List<Object> attachments = new ArrayList<>();

	public static CalibrationController getInstance() {
		return instance;
	}

	/** Sets the weight; with {@code reattach} the attachments made with the old weight are dropped. */
	public void setWeight(float weight, boolean reattach) {
		this.weight = weight;
		if (reattach)
			resetAttachments(false);
	}

	/** Sets the offset, along {@code direction} when one is given; {@code reattach} as for the weight. */
	public void setOffset(float offset, Vector3 direction, boolean reattach) {
		this.offset = offset;
		if (direction != null)
			offsetDirection.set(direction);
		if (reattach)
			resetAttachments(false);
	}

	/** Forgets the recorded collisions. */
	public void clearList() {
		collisions.clear();
	}

	/** Drops the attachments; with {@code all} the recorded collisions too. */
	public void resetAttachments(boolean all) {
		attachments.clear();
		if (all)
			clearList();
	}
}
