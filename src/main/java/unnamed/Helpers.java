package unnamed;

/** State of an OpenCL helper pipeline, carried by a {@link ContextException}. */
public enum Helpers {
	UNKNOWN,
	SUCCESS,
	SKIPPED,
	ABORT,
	UNPREPARED,
	BUSY,
	CREATE_BUFFERS,
	DL_BUFFERS,
	OCL_NOT_READY,
	OCL_KERNEL_ERROR,
	VOLUME_PARAMS,
	PROJECTION,
	WRITE_FAILED
}
