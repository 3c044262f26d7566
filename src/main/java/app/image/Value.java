package app.image;

/** Key of a resource's content: inline text, or a key its registry resolves. */
public interface Value {
  boolean isInline();
}
