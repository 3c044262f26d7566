package app.image;

/** Resolves resource values to their loaded backings. */
public interface Registry {
  Backing lookup(Value value);
}
