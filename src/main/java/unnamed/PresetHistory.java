package unnamed;

import java.util.ArrayDeque;
import java.util.Deque;

/** The last effect presets applied, newest first. */
class PresetHistory {
	private static final int SIZE = 10;
	private final Deque<EffectPreset> presets = new ArrayDeque<>();

	void add(EffectPreset preset) {
		presets.remove(preset);
		presets.addFirst(preset);
		if (presets.size() > SIZE) {
			presets.removeLast();
		}
	}
}
