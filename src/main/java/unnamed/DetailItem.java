package unnamed;

/** An item a list shows with a detail panel ({@link DetailPanels}): the panel describes the item by its text. */
public interface DetailItem {
}
