package unnamed;

/**
 * {@link BitVisitor} that flips bits of a word array.
 */
public class FlipWordsVisitor extends BitVisitor {

    protected FlipWordsVisitor() {
    }

    @Override
    protected int getKind() {
        return 0;
    }

    @Override
    protected boolean begin(Session session) {
        return true;
    }

    @Override
    protected boolean applyWord(int offset, int index, long[] dst, long[] src,
            long mask) {
        dst[index] = dst[index] ^ mask;
        return dst[index] == 0;
    }

    @Override
    protected boolean applyRange(int start, int start0, int end,
            long[] dst, long[] src) {
        boolean ret = true;
        // when the flag is set, the first word is processed before the bound is checked
        boolean skipCheck = BitVisitor.isFlagged();
        for (int i = start0; skipCheck || i != end; i++) {
            skipCheck = false;
            dst[i] = dst[i] ^ 0xFFFFFFFFFFFFFFFFL;
            ret &= dst[i] == 0L;
        }
        return ret;
    }
}
