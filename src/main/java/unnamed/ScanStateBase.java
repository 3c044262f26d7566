/*
 * Holds the index, bit and count results of a scan along with a back-link to the owning Session;
 * transient keeps the result fields out of Java serialization.
 */
package unnamed;

public class ScanStateBase {

    protected transient int minIndex;

    protected transient int minBit;

    protected transient int maxBit;

    protected transient int lengthBits;

    protected transient int count;

    protected transient int firstIndex;

    protected transient int lastIndex;
    /**
     * Back-link to the owning {@code Session}.
     */
    final Session owner;

    protected ScanStateBase(Session dst) {
        owner = dst;
    }
}
