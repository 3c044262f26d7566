package unnamed;

/** The colour settings of the views. */
public class ColorSettings {

    /** The name of the colour scheme in use (saved with the render settings). */
    public static String scheme = "";
}
