package unnamed;

/** The effect values being edited; equal to a {@link BlurSize} preset when size and opacity match one, else custom. */
public class EffectSettings implements EffectPreset {
	private int size;
	private int opacity;
	private boolean enabled;

	public EffectSettings() {
	}

	public EffectSettings(double size, int opacity, boolean enabled) {
		this.size = (int) size;
		this.opacity = opacity;
		this.enabled = enabled;
	}

	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public int getOpacity() {
		return opacity;
	}

	/** Custom values keep the effect's strength unscaled. */
	@Override
	public double getFactor() {
		return 1.0;
	}

	@Override
	public int getSize() {
		return size;
	}

	/** The preset these values match, or these settings themselves. */
	public EffectPreset toPreset() {
		for (BlurSize preset : BlurSize.values()) {
			if (preset.getSize() == size && preset.getOpacity() == opacity) {
				return preset;
			}
		}
		return this;
	}
}
