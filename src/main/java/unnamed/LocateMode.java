package unnamed;

/** Where an object is located: on the information layer of the panorama views. */
public enum LocateMode {
	INFO_LAYER
}
