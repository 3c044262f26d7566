package unnamed;

import java.util.HashSet;
import java.util.Set;

/** Licence provider: tells which licensed items are available. */
public class ItemProvider {
    private final Set<String> licensedItems = new HashSet<>();

    /** Whether the program's licence grants {@code item} (see {@link LicenseSettings#register}). */
    public static boolean isItemAvailable(String item) {
        return LicenseSettings.grants(item);
    }

    public LicensedItem getItem(String name) {
        return new LicensedItem(name, licensedItems.contains(name));
    }

    /** The licence provider's web site: this machine unless the "licence.server" system property names another. */
    private static final String SERVER = System.getProperty("licence.server", "http://localhost/");

    /** How the share dialog words its mail subject and body (guard flags, 0 by default). */
    private static int subjectMode, bodyMode;

    public static int getSubjectMode() {
        return subjectMode;
    }

    public static int getBodyMode() {
        return bodyMode;
    }

    /** The program the licence is for. */
    public String getName() {
        return BuildInfo.appName;
    }

    public String getDescription() {
        return BuildInfo.getSummary();
    }

    /** The licensed items, comma-separated. */
    public String getDetails() {
        return String.join(", ", licensedItems);
    }

    /** The provider's page for sharing an item ({@code item}) or an entry. */
    public java.net.URL getUrl(boolean item) {
        try {
            return new java.net.URL(SERVER);
        } catch (java.net.MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text the share dialog copies for pasting on the provider's page. */
    public String getClipboardText(boolean item) {
        return getName() + " " + getDetails();
    }

    /** A licensed item by name, and whether the licence grants it. */
    public record LicensedItem(String name, boolean licensed) {
    }
}
