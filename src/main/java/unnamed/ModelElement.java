package unnamed;

/** An element (part) of a model. */
public class ModelElement {
}
