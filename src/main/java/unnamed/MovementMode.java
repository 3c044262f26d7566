package unnamed;

/** How the camera of a 3D view moves: turning on the spot, flying freely, or walking on the floor. */
public enum MovementMode {
	STATIONNARY, FLY, WALK
}
