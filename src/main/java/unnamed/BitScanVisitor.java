/*
 * Collects statistics about the non-zero words of a word array during a visit and writes them into
 * the owning Session's scan state. begin clears the counters, the applyWord and applyRange calls
 * feed each non-zero word to record, and publish then derives bit positions from the recorded
 * first and last words.
 */
package unnamed;

/**
 * {@link BitVisitor} that scans for non-zero words within a word array and
 * publishes the results to the owning {@link Session}.
 */
public class BitScanVisitor extends BitVisitor {

    protected transient int firstIndex;
    protected transient int lastIndex;
    protected transient int count;
    protected transient int bits;
    protected transient long firstWord;
    protected transient long lastWord;
    protected transient long hash;
    final Session owner;

    protected BitScanVisitor(Session session) {
        this.owner = session;
    }

    @Override
    protected int getKind() {
        return 3;
    }

    @Override
    protected boolean begin(Session session) {
        // Every counter is reset here, so one visitor can be reused across scans; firstIndex of -1
        // marks that no word has been recorded yet.
        hash = 1234L;
        firstIndex = -1;
        firstWord = 0L;
        lastIndex = 0;
        lastWord = 0L;
        count = 0;
        bits = 0;
        return false;
    }

    @Override
    protected boolean applyWord(int offset, int index, long[] src,
            long[] dest, long word) {
        // The mask limits what is recorded, but the return value tests the unmasked word.
        long w = src[index] & word;
        if (w != 0) {
            record(offset + index, w);
        }
        return src[index] == 0;
    }

    @Override
    protected boolean applyRange(int s1start, int s1end, int s2start2,
            long[] s1, long[] s3) {
        boolean ret = true;
        // when the flag is set, the first word is processed before the bound is checked
        boolean skipCheck = BitVisitor.isFlagged();
        // Unlike the sibling visitors, this loop starts at zero, runs up to s2start2, and adds
        // s1start to get the absolute index.
        for (int idx0 = 0; skipCheck || idx0 != s2start2; idx0++) {
            skipCheck = false;
            long val = s1[idx0];
            if (val != 0) {
                ret = false;
                record(s1start + idx0, val);
            }
        }
        return ret;
    }

    /**
     * Counts the word, folds value times (index + 1) into the hash, keeps the first and last words
     * seen, and adds their set bits to the total.
     */
    private void record(int absIndex, long value) {
        count++;
        hash ^= value * (absIndex + 1);
        if (firstIndex < 0) {
            firstIndex = absIndex;
            firstWord = value;
        }
        lastIndex = absIndex;
        lastWord = value;
        bits += Long.bitCount(value);
    }

    @Override
    protected void publish(int segRoot, int treeSize) {
        boolean flagged = BitVisitor.isFlagged();
        owner.scanState.firstIndex = segRoot;
        owner.scanState.lastIndex = treeSize;
        owner.scanState.count =
                count;
        owner.scanState.maxBit = bits;
        // For example, lastIndex 2 and lastWord 1 give 3*64 - 63 = 129; with nothing recorded, 64
        // - 64 = 0 and minBit becomes 0 + 64 - 64 = 0.
        owner.scanState.lengthBits = (lastIndex + 1) * 64 - Long.numberOfLeadingZeros(lastWord);
        owner.scanState.minBit = owner.scanState.lengthBits
                - firstIndex * 64 - Long.numberOfTrailingZeros(firstWord);
        // Folds the 64-bit hash into an int by XORing its high half into its low half.
        owner.scanState.minIndex = (int) (hash >> 32 ^ hash);
        if (Counter.getValue() != 0) {
            BitVisitor.setFlagged(!flagged);
        }
    }
}
