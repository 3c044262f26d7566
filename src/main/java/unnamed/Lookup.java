/*
 * Finds the DockItem at a 3D point by mapping the point into a surface's local coordinates and
 * looking the resulting key up in that surface's catalog. When the account asks to search the
 * session first, the session's surfaces are tried in order, and the account itself is the
 * fallback.
 */
package unnamed;

import annotations.Nullable;
import geometry.Point3;

import java.util.Iterator;

public class Lookup {

    private static boolean enabled;

    static {
        if (!isDisabled()) {
            setEnabled(true);
        }
    }

    private static final String errorMessage = decode("");

    /**
     * Only static members are used, and this constructor throws, so no instance can be made.
     */
    private Lookup() {
        throw new IllegalStateException(errorMessage);
    }

    @Nullable
    public static DockItem resolveTarget(Point3 point) {
        // The flag is read once, so the way this call starts walking the surfaces is fixed at
        // entry.
        boolean wasEnabled = isEnabled();
        if (point == null) return null;
        Account account = AppContext3.getAccount();
        if (account.searchSessionFirst()) {
            Iterator<?> iterator = Session2.current().surfaces().iterator();
            // while enabled, the first surface is taken without checking hasNext()
            boolean checkNext = !wasEnabled;
            while (true) {
                if (checkNext) {
                    if (!iterator.hasNext()) break;
                    checkNext = false;
                } else {
                    DockItem dockItem = resolveIn((Transforms) iterator.next(), point);
                    // The first surface that gives a hit wins; a null result moves on to the next
                    // surface.
                    if (dockItem != null) return dockItem;
                    checkNext = true;
                }
            }
        }
        // Also reached when session search is off or no surface matched.
        return resolveIn(account, point);
    }

    @Nullable
    public static DockItem resolveIn(@Nullable Transforms surface, @Nullable Point3 point) {
        // A null surface or point, or a surface with no catalog, gives null instead of an
        // exception.
        if (surface == null || point == null) return null;
        Catalog catalog = surface.getCatalog();
        if (catalog == null) return null;
        return catalog.find(Transforms.toLocal(point, surface).toKey());
    }

    public static void setEnabled(boolean enabled) {
        Lookup.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDisabled() {
        return !isEnabled();
    }

    // Reverses the per-character xor masking of the stored text
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        // The guard keeps empty input from indexing into an empty array.
        if (chars.length > 0) do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 60;
                    break;
                case 1:
                    mask = 84;
                    break;
                case 2:
                    mask = 32;
                    break;
                case 3:
                    mask = 103;
                    break;
                case 4:
                    mask = 89;
                    break;
                case 5:
                    mask = 49;
                    break;
                default:
                    mask = 110;
                    break;
            }
            // Each character is xored with 38 combined with a mask chosen by position modulo
            // seven, so positions 0 and 7 share a mask.
            chars[index] = (char) (chars[index] ^ (38 ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
