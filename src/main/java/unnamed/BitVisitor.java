package unnamed;

/** Operation applied to the words of one or two bit-set word arrays, word by word or over a range of whole words. */
public abstract class BitVisitor {

    private static boolean flagged = false;

    public static boolean isFlagged() {
        return flagged;
    }

    public static void setFlagged(boolean value) {
        flagged = value;
    }

    protected abstract int getKind();

    protected abstract boolean begin(Session session);

    protected abstract boolean applyWord(int offset, int index, long[] first, long[] second, long mask);

    protected abstract boolean applyRange(int offset, int from, int to, long[] first, long[] second);

    protected void publish(int first, int last) {
    }
}
