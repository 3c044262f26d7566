package unnamed;

/** A node of a model's structure. */
public class ModelNode {
}
