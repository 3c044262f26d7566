package unnamed;

/** The edit modes of a scene object on the measuring overlay: none, translate or rotate. */
public enum Defaults2 {
	DEFAULT, TRANSLATE, ROTATE
}
