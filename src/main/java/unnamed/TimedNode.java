package unnamed;

/** A node of a camera track timeline: holds a track item and its track and kind codes; subclasses emit it in three steps (show, remove, add). */
abstract class TimedNode {

	ItemState value;
	byte kind;
	final byte track;

	TimedNode(byte track) {
		this.track = track;
	}

	/** Shows the node's item. */
	protected abstract void emitA();

	/** Removes the node's item. */
	protected abstract void emitB();

	/** Ends the removal. */
	protected abstract void flushB();

	/** Adds the node's item. */
	protected abstract void emitC();

	/** Ends the addition. */
	protected abstract void flushC();
}
