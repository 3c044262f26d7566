package unnamed;

/**
 * {@link BitVisitor} that ORs the words of a second word array into the
 * first one.
 */
public class OrWordsVisitor extends BitVisitor {

    protected OrWordsVisitor() {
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
    protected boolean applyWord(int offset, int start, long[] object,
            long[] src, long specialTag) {
        boolean ret = (object[start]
                |= src[start] & specialTag) == 0;
        return ret;
    }

    @Override
    protected boolean applyRange(int s1start, int s1end, int s2start,
            long[] s0, long[] s1) {
        boolean ret = true;
        // when the flag is set, the first word is processed before the bound is checked
        boolean skipCheck = BitVisitor.isFlagged();
        for (int i = s1end; skipCheck || i != s2start; i++) {
            skipCheck = false;
            s0[i] |= s1[i];
            ret &= s0[i] == 0;
        }
        return ret;
    }

}
