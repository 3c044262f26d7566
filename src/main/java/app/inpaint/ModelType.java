package app.inpaint;

/** The lens models of a camera. */
public enum ModelType {
	FISHEYE
}
