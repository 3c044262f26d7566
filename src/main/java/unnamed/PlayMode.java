package unnamed;

/** How a camera sequence plays: the camera follows the position track, or stays fixed as a camera sequencer. */
public enum PlayMode {
	Suivie_Position, Sequenceur_Camera
}
