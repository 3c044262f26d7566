package unnamed;

/** A change of the model; also the store of the event-resource guard (null: the safe value). */
public class ChangeEvent2 {
    private static Counter[] eventResource;

    /** The kinds of model changes. */
    public enum Kind {
        ITEM_DELETED
    }

    private final Kind kind;

    public ChangeEvent2(Kind kind) {
        this.kind = kind;
    }

    public Kind getChangeKind() {
        return kind;
    }

    public static Counter[] getEventResource() {
        return eventResource;
    }
}
