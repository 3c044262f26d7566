package unnamed;

/**
 * {@link BitVisitor} that XORs (exclusive OR) the words of a second word
 * array into the first one.
 */
public class XorWordsVisitor extends BitVisitor {

    protected XorWordsVisitor() {
    }

    @Override
    protected int getKind() {
        return 9;
    }

    @Override
    protected boolean begin(Session session) {
        if (session == null) {
            throw new NullPointerException();
        }
        return true;
    }

    @Override
    protected boolean applyWord(int offset, int index, long[] src, long[] src2,
            long mask) {
        boolean ret = (src[index]
                ^= src2[index] & mask) == 0;
        return ret;
    }

    @Override
    protected boolean applyRange(int s1start, int s1end, int s2start0,
            long[] src, long[] src2) {
        boolean ret = true;
        // when the flag is set, the first word is processed before the bound is checked
        boolean skipCheck = BitVisitor.isFlagged();
        for (int idx = s1end; skipCheck || idx != s2start0; idx++) {
            skipCheck = false;
            ret &= (src[idx] ^= src2[idx]) == 0;
        }
        return ret;
    }
}
