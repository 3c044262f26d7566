package app.inpaint;

/** The kinds of image features the pipeline detects and matches. */
public enum ClassNames {
	SIFT
}
