package unnamed;

/** What part of a scene object is selected: where (space), which kind of part (type) and its index (-1: none). */
public class SelectionInfo {

	public SelectionSpace space = SelectionSpace.SCENE;
	public SelectionType type = SelectionType.NONE;
	public int index = -1;
}
