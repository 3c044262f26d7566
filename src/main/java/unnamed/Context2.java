package unnamed;

/** The context of a model: the account (coordinate space) its nodes belong to. */
public class Context2 {
    private final Account space;

    public Context2(Account space) {
        this.space = space;
    }

    public Account getSpace() {
        return space;
    }
}
