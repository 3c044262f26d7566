package unnamed;

/** Category of a reported {@link Issue}. */
public enum Category {
}
