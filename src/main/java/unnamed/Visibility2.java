package unnamed;

/** Whether a setting is shown. */
public enum Visibility2 {
	SHOW, HIDE
}
