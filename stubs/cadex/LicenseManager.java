// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;

/** The licence manager of the CAD Exchanger stand-in: it holds no licence, so it refuses every key. */
public class LicenseManager {

    /** Activates the SDK with {@code key}: always refused here (false). */
    public static boolean Activate(String key) {
        return false;
    }
}
