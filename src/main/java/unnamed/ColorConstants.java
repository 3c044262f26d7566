package unnamed;

import java.awt.Color;

/** Shared colour constants. */
public class ColorConstants {

	/** Colour used when no named colour applies. */
	public static final Color DEFAULT_COLOR = Color.BLACK;
}
