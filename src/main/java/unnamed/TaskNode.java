/*
 * Binds the timed-node hooks to a CameraKeyframeDialog: emitA adds the value as a row, emitB
 * removes the node by kind, emitC adds it by track, and both flush hooks do nothing.
 */
package unnamed;

class TaskNode
extends TimedNode {

	@Override
	protected void emitA() {
		outer.addRow(this.value);
	}

	@Override
	protected void emitB() {
		outer.removeTask(this, this.kind);
		this.flushB();
	}

	@Override
	protected void flushB() {
	}

	@Override
	protected void emitC() {
		outer.addTask(this, this.track);
		this.flushC();
	}

	@Override
	protected void flushC() {
	}

	TaskNode(CameraKeyframeDialog outer, final byte trackA) {
		super(trackA);
		this.outer = outer;
	}

	final CameraKeyframeDialog outer;
} // class
