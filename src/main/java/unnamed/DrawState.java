package unnamed;

/** The drawing properties of a scene object: where it is drawn, its link, colour, centre, angles and bounds. */
public enum DrawState implements ItemType {
	DRAWN, DRAWN_IN_3D, DRAWN_IN_MAP, HYPERLINK, COLOR, CENTER_TRANSLATE, CENTER_PIVOT, EULER_ANGLES_PIVOT, POS_MAX, POS_MIN
}
