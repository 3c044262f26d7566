package unnamed;

import geometry.Transform;

/** Base of the shapes, ordered by their {@code order}. */
public abstract class BaseShape {

  protected int order;
  protected String name;
  protected Store properties = new Store();
  protected MultiValueStore store;
  /** Where the shape is placed: maps its unit geometry into the account. */
  protected final Transform transform = new Transform();

  protected BaseShape() {
    transform.setIdentity();
  }

  protected BaseShape(String name, MultiValueStore store) {
    this();
    this.name = name;
    this.store = store;
  }

  /** The identifier of the shape; it titles the items created from it. */
  private String identifier;

  public void setIdentifier(String identifier) {
    this.identifier = identifier;
  }

  /** Places the shape: {@code transform} maps its unit geometry into the account. */
  public void setTransform(Transform transform) {
    this.transform.set(transform);
  }

  /** Creates the item of this shape in {@code account}, titled with the shape's identifier. */
  public Item createItem(boolean selected, AppContext4 context, Account account, boolean fit, boolean xray) {
    Item item = createShape(selected, context, account, fit, xray);
    if (item != null)
      item.setTitle(identifier);
    return item;
  }

  /** Creates the item of this shape in {@code account}; {@code fit}: fitted to its geometry. */
  protected abstract Item createShape(boolean selected, AppContext4 context, Account account, boolean fit, boolean xray);

  /** Where the shape is placed. */
  public Transform getTransform() {
    return transform;
  }

  public String getName() {
    return name;
  }
}
