package unnamed;

import java.awt.Color;

/** Shared colours. */
public class Colors {

    /** Colour of points that carry none. */
    public static final Color defaultPointColor = Color.WHITE;

    /** Colour of texts that warn (a path that does not exist yet). */
    public static final Color warningColor = ColorPalette2.WARNING;
}
