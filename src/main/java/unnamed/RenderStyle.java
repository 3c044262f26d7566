package unnamed;

/** How a view renders its scene: plain, or with eye-dome shading (ESON). */
public enum RenderStyle {
	PLAIN, ESON
}
