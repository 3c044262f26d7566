package unnamed;

/** The selectable look-and-feel themes, in the order of their index. */
public enum LookAndFeelTheme {
    AERO("Aero", "JTattoo Aero"),
    FAST("Fast", "JTattoo Fast"),
    MCWIN("McWin", "JTattoo McWin"),
    ALUMINIUM("Aluminium", "JTattoo Aluminium"),
    GRAPHITE("Graphite", "JTattoo Graphite"),
    HIFI("HiFi", "JTattoo HiFi"),
    NOIRE("Noire", "JTattoo Noire"),
    TEXTURE("Texture", "JTattoo Texture"),
    NIMBUS("Nimbus", "Nimbus");

    private final String displayName;
    private final String title;

    LookAndFeelTheme(String displayName, String title) {
        this.displayName = displayName;
        this.title = title;
    }

    public String displayName() {
        return displayName;
    }

    public String title() {
        return title;
    }

    public int index() {
        return ordinal();
    }

    public static LookAndFeelTheme fromIndex(int index) {
        return values()[index];
    }
}
