package unnamed;

import java.awt.Color;

/** Shared colours. */
public class Colors {

    /** Colour of points that carry none. */
    public static final Color b = Color.WHITE;
}
