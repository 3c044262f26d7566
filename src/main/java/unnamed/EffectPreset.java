package unnamed;

/** A choice of effect values: opacity in percent, strength factor and size. */
public interface EffectPreset {
	int getOpacity();

	double getFactor();

	int getSize();
}
