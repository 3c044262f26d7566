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

    private ChangeKind change;

    /** A change of an item of the model's tree. */
    public ChangeEvent2(ChangeKind change) {
        this((Kind) null);
        this.change = change;
    }

    private Item item;

    /** A change of kind {@code change} of {@code item}. */
    public ChangeEvent2(ChangeKind change, Item item) {
        this(change);
        this.item = item;
    }

    /** The item that changed, or null. */
    public Item getItem() {
        return item;
    }

    /** The kind of tree change, for a change of an item (else null). */
    public ChangeKind getKind() {
        return change;
    }

    /** Whether the change was carried out on an item: the event names the item changed. */
    public boolean isSuccessful() {
        return item != null;
    }

    public Kind getChangeKind() {
        return kind;
    }

    public static Counter[] getEventResource() {
        return eventResource;
    }
}
