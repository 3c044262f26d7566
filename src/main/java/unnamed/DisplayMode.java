package unnamed;

/** How a reporter's component is shown. */
public enum DisplayMode {
}
