/*
 * Builds a command-line flag string once at class load and reports whether any argument matches
 * it, ignoring case. The controller it extends always reports itself enabled.
 */
package unnamed;

public class FlagChecker extends Controller {

    private static final String flagValue;

    // Decodes the flag string.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        while (index < chars.length) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 89;
                    break;
                case 1:
                    mask = 85;
                    break;
                case 2:
                    mask = 116;
                    break;
                case 3:
                    mask = 88;
                    break;
                case 4:
                    mask = 1;
                    break;
                case 5:
                    mask = 86;
                    break;
                default:
                    mask = 58;
                    break;
            }
            // Each char is XORed with 16 ^ mask, and mask cycles by index mod 7, so index 7 reuses
            // the mask of index 0.
            chars[index] = (char) (chars[index] ^ (16 ^ mask));
            index++;
        }
        // An empty result falls back to the literal default.
        flagValue = (chars.length > 0 ? new String(chars) : "-flag").intern();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * An empty array gives false, a null element never matches, and a null array throws
     * NullPointerException in the loop.
     */
    public static boolean containsFlag(String[] args) {
        for (String arg : args)
            if (flagValue.equalsIgnoreCase(arg))
                return true;
        return false;
    }
}
