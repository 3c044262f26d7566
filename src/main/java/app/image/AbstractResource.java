package app.image;

/** A resource: its value key, inline text and owning registry; its content opens through it. */
public abstract class AbstractResource implements Backing {

  public abstract Value getValue();

  public abstract String getText();

  public abstract Object getOwner();
}
