package app.image;

/** A resource: its value key, inline text and owning registry. */
public abstract class AbstractResource {

  public abstract Value getValue();

  public abstract String getText();

  public abstract Object getOwner();
}
