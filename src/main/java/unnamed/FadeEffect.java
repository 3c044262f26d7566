package unnamed;

import javax.swing.Timer;

/**
 * A fade of a panorama view: over its duration the panorama layer shown in the view goes from transparent to opaque
 * (fade in) or back (fade out).
 */
public class FadeEffect {

	private static final int STEP_MILLIS = 40;

	private final Component2 view;
	private final FadeType type;
	private final int millis;
	private final Timer timer;
	private long startTime;

	/** A fade of {@code view} of {@code millis} ms; {@code start}: starts at once. */
	public FadeEffect(Component2 view, FadeType type, int millis, boolean start) {
		this.view = view;
		this.type = type;
		this.millis = millis;
		this.timer = new Timer(STEP_MILLIS, e -> step());
		if (start)
			start();
	}

	public void start() {
		startTime = System.currentTimeMillis();
		apply(0f);
		timer.start();
	}

	/** Applies the fade as far as it has come by now; stops at the end. */
	private void step() {
		float done = millis <= 0 ? 1f : Math.min(1f, (System.currentTimeMillis() - startTime) / (float) millis);
		apply(done);
		if (done >= 1f)
			timer.stop();
	}

	private void apply(float done) {
		Layer layer = view.getScene() == null ? null : view.getScene().getRenderView().getLayer();
		if (layer != null)
			layer.setAlpha(type == FadeType.FADE_IN ? done : 1f - done);
	}
}
