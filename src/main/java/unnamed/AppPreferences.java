package unnamed;

/** The application preferences. */
public class AppPreferences {
}
