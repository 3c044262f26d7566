package unnamed;

/** The predefined effect presets. */
public enum BlurSize implements EffectPreset {
	SMALL(25, 1.0, 5), MEDIUM(50, 2.0, 15), POWERFUL(75, 4.0, 30);

	private final int opacity;
	private final double factor;
	private final int size;

	BlurSize(int opacity, double factor, int size) {
		this.opacity = opacity;
		this.factor = factor;
		this.size = size;
	}

	@Override
	public int getOpacity() {
		return opacity;
	}

	@Override
	public double getFactor() {
		return factor;
	}

	@Override
	public int getSize() {
		return size;
	}
}
