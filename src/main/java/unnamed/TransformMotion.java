package unnamed;

import java.awt.Component;

/**
 * A motion of a scene object's value towards a target: after a delay it steps the value from 0 to the target over a
 * duration (both in seconds), repainting the view it is shown in after each step.
 */
public class TransformMotion extends BackgroundTask {
	private static final int STEPS = 20;

	private final Component editor;
	private final SceneObject2 object;
	private final float targetValue;
	private final double delay;
	private final double duration;
	private volatile float value;

	public TransformMotion(Component editor, SceneObject2 object, float targetValue, double delay, double duration) {
		this.editor = editor;
		this.object = object;
		this.targetValue = targetValue;
		this.delay = delay;
		this.duration = duration;
	}

	public SceneObject2 getObject() {
		return object;
	}

	/** The value reached so far. */
	public float getValue() {
		return value;
	}

	@Override
	public Integer doInBackground() {
		super.doInBackground();
		try {
			Thread.sleep(Math.round(delay * 1000));
			for (int i = 1; i <= STEPS && !isCancelled(); i++) {
				Thread.sleep(Math.round(duration * 1000 / STEPS));
				value = targetValue * i / STEPS;
				setPercent(100 * i / STEPS);
				if (editor != null)
					editor.repaint();
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return 0;
	}
}
