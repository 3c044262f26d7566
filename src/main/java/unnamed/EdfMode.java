package unnamed;

import java.util.Arrays;
import java.util.EnumSet;

/** An edition (EDF status) of the program, with the features it switches on; UNDEFINED when no licence gives one. */
public enum EdfMode {
	UNDEFINED(),
	DISCOVERPLUS(Feature.Viewport, Feature.view3D),
	STANDARD(Feature.Viewport, Feature.view3D, Feature.DEMOL_VIEW, Feature.CloudSegmentation, Feature.SVGIconDisplay),
	EXPERT(Feature.Viewport, Feature.view3D, Feature.DEMOL_VIEW, Feature.CloudSegmentation, Feature.SVGIconDisplay,
			Feature.AutoDetection, Feature.ObjectConstruction, Feature.ExportFormat_STEP),
	EDFSTANDARD(Feature.Viewport, Feature.view3D, Feature.MY4D_EXTENDED),
	EDFAVANCEE(Feature.Viewport, Feature.view3D, Feature.MY4D_EXTENDED, Feature.CloudSegmentation, Feature.AutoDetection,
			Feature.ObjectConstruction);

	private final EnumSet<Feature> features = EnumSet.noneOf(Feature.class);

	EdfMode(Feature... features) {
		this.features.addAll(Arrays.asList(features));
	}

	/** The name written in licence file headers. */
	public String getName() {
		return name();
	}

	/** The label of the edition's column and command-line argument. */
	public String getLabel() {
		return name();
	}

	/** Whether the edition switches {@code feature} on. */
	public boolean includes(Feature feature) {
		return features.contains(feature);
	}

	/** Whether {@code mode} is a real edition (not null nor UNDEFINED). */
	public static boolean isActive(EdfMode mode) {
		return mode != null && mode != UNDEFINED;
	}

	/** The edition named on the first line of a licence file, between its markers; UNDEFINED when none is. */
	public static EdfMode fromHeader(String text) {
		String line = text == null ? "" : text.split("\\R", 2)[0].replaceAll("^[^A-Z0-9_]+|[^A-Z0-9_]+$", "");
		for (EdfMode mode : values())
			if (mode.getName().equals(line))
				return mode;
		return UNDEFINED;
	}
}
