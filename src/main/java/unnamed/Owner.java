package unnamed;

/** Owner of an action that ActionRunner performs. */
public abstract class Owner {
    abstract void perform();
}
