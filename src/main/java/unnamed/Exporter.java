package unnamed;

/** Export settings: the parameter keys that are not passed on as options. */
public final class Exporter {
    public static final String[] skipKeys = {};

    private Exporter() {
    }
}
