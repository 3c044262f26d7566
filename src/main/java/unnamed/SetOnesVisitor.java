package unnamed;

/**
 * {@link BitVisitor} that sets bits of a word array.
 */
public class SetOnesVisitor extends BitVisitor {

    protected SetOnesVisitor() {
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
    protected boolean applyWord(int offset, int start, long[] src, long[] dst,
            long mask) {
        src[start] |= mask;
        return false;
    }

    @Override
    protected boolean applyRange(int start, int end, int offset,
            long[] src, long[] dst) {
        // when the flag is set, the first word is processed before the bound is checked
        boolean skipCheck = BitVisitor.isFlagged();
        for (int pos = end; skipCheck || pos != offset; pos++) {
            skipCheck = false;
            src[pos] = 0xFFFFFFFFFFFFFFFFL;
        }
        return false;
    }
}
