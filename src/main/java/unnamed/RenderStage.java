package unnamed;

/** Stages of rendering a frame. */
public enum RenderStage {
	PRE_RENDER,
	POST_RENDER
}
