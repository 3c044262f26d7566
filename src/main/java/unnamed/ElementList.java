package unnamed;

import java.util.ArrayList;

/** A list of the model items that a scene element refers to. */
public class ElementList extends ArrayList<Item> {
}
