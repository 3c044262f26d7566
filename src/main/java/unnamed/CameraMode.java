package unnamed;

/** How the camera moves: looking at a target, or not moved at all. */
public enum CameraMode {
    LOOKAT, NOP
}
