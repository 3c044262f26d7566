package unnamed;

import java.util.ArrayList;
import java.util.List;

import app.input.KeyCombo;

/**
 * The settings of moving the view by keys: its key combinations, smooth or manual moves, the signed step (negative:
 * reversed; 0: the default) and the speed of mirrored moves.
 */
public class SpeedSettings {
	private static final List<KeyCombo> combos = new ArrayList<>();
	private static SmoothMode mode = SmoothMode.MANUAL;
	private static int step;
	private static double speed;

	/** The key combinations that move the view. */
	public static List<KeyCombo> getCombos() {
		return combos;
	}

	/** The title of the speed section. */
	public static Messages getTitle() {
		return Messages.DEFAULT;
	}

	public static SmoothMode getSmoothMode() {
		return mode;
	}

	/** The signed step, 0 when unset. */
	public static double getStep() {
		return step;
	}

	public static void setSmoothMode(SmoothMode smoothMode) {
		mode = smoothMode;
	}

	/** Sets the signed step. */
	public static void setStep(int signedStep) {
		step = signedStep;
	}

	/** Sets the speed of mirrored moves. */
	public static void setMirrorSpeed(double mirrorSpeed) {
		speed = mirrorSpeed;
	}

	public static double getSpeed() {
		return speed;
	}

	/** The signed step of the moves (see {@link SpeedSettings}). */
	public static int current() {
		return step;
	}

	/** The speed of mirrored moves. */
	public static double level() {
		return speed;
	}
}
