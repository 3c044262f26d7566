package unnamed;

/** A node that can be dragged or exported: tells whether it has content and how it relates to another node. */
public interface Exportable {
    boolean hasContent();

    boolean includes(Exportable other);

    boolean overlaps(Exportable other);
}
