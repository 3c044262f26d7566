/*
 * Keeps two OpenCL buffers in step with the session's active elements. The byte buffer is built
 * from the active items and is rebuilt when pipelineDirty is set. The read-only float buffer
 * holds, for every view and every active element, a forward matrix, an inverse matrix and a scale,
 * and is rewritten when dirty is set. updateAndCompute runs createInputBuffer before
 * updateOutputBuffer, and each step returns at once when its flag is clear, so changes must mark
 * state dirty (changeItem, clearList, updateAll) to force a rebuild. A separate owner field, set
 * by acquire and cleared by release, lets one holder claim the buffers at a time.
 */
package unnamed;

import com.jogamp.opencl.CLMemory;

import app.opencl.ClBuffer;
import app.opencl.ClConstants;
import app.opencl.ClContext;
import geometry.ClMatrix;
import geometry.Transform;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ClBufferOperation extends ItemManager
{
	/**
	 * Set when the float buffer contents must be rewritten; cleared only after a successful write
	 * in updateOutputBuffer.
	 */
	protected boolean dirty = true;
	/**
	 * Set when the byte buffer must be rebuilt from the active items; cleared only by a successful
	 * createInputBuffer.
	 */
	protected boolean pipelineDirty = true;
	public void markDirty() {
		this.dirty = true;
	}
	public void markPipelineDirty() {
		this.pipelineDirty = true;
	}
	public void markAllDirty() {
		markPipelineDirty();
		markDirty();
	}
	protected ClBuffer<FloatBuffer> floatBuffer;
	protected ClBuffer<ByteBuffer> byteBuffer;
	public ClBuffer<FloatBuffer> getFloatBuffer() {
		return floatBuffer;
	}
	public ClBuffer<ByteBuffer> getByteBuffer() {
		return byteBuffer;
	}
	/**
	 * Reflects whether an owner existed when updateBusy last ran; clearState resets it to false.
	 */
	protected AtomicBoolean busy = new AtomicBoolean(false);
	/**
	 * Holder recorded by acquire; null means the buffers are free, which is why acquire rejects a
	 * null owner.
	 */
	protected Object owner = null;
	protected ClContext context;
	/**
	 * Message texts for this class's log calls, looked up by index and filled once by the static
	 * block.
	 */
	private static final String[] STRINGS;

	// decodes the encrypted string table: two blocks of length-prefixed chunks, each block with its own key
	static {
		String[] decoded = new String[9];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0015';
		int offset = -1;
		int key = 1;
		boolean lastPart = false;
		while (dataLength > 0) {
			offset++;
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 51;
						break;
					case 1:
						mask = 38;
						break;
					case 2:
						mask = 80;
						break;
					case 3:
						mask = 85;
						break;
					case 4:
						mask = 89;
						break;
					case 5:
						mask = 51;
						break;
					default:
						mask = 68;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < dataLength) {
				chunkLength = data.charAt(offset);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = 'a';
			offset = -1;
			key = 121;
			lastPart = true;
		}
		STRINGS = decoded;
	}

	public Object getOwner() {
		return owner;
	}

	/**
	 * Replaces the managed list and forces both buffers to be rebuilt from it.
	 */
	protected boolean setFnsAndUpdate(List<Element2> target) {
		items = target;
		return updateAll();
	}

	/**
	 * Floats reserved per element and view; fillBuffer rejects the data unless writeTransform
	 * wrote exactly this many per block.
	 */
	public static final int DEFAULT_PRECISION = 33;
	public boolean updateOutputBuffer() {
		if (!dirty) return true;
		if (!context.isAvailable()) return false;
		List<Element2> target = getActiveItems();
		// Capacity is 33 × elements × views, with at least 1 so an empty selection still gets a
		// buffer; for example, 2 elements and 3 views give 198 floats.
		int totalNumFn = Math.max(1, DEFAULT_PRECISION * target.size() * Session2.getInstance().getAll(true).size());
		try {
			// A buffer of the right size is reused after a rewind; otherwise the old one is
			// released before a new one is allocated.
			if (floatBuffer == null
					|| floatBuffer.getCapacity() != totalNumFn
			) {
				floatBuffer = createBuffer(floatBuffer);
				floatBuffer = context.createBuffer(totalNumFn,  ClConstants.CL_FLOAT, 1, CLMemory.Mem.READ_ONLY);
				// float buffer is input only!
			} else {
				floatBuffer.getNioBuffer().rewind();
			}
		} catch (Exception e) {
			String s = e.getMessage();
			Log.logger.error(STRINGS[1] + s + "\n" + Log.stackTraceOf(e));
			createBuffer(floatBuffer);
			// dirty stays set, so the next call retries the allocation.
			return false;
		}

		FloatBuffer nioBuffer = floatBuffer.getNioBuffer();

			// On either failure dirty stays set, so the next call refills the buffer from the
			// start.
			if (!fillBuffer(target, nioBuffer)) return false;

			if (!context.writeBuffer(floatBuffer, false)) return false;

		dirty = false;
		return true;
	}

	private boolean fillBuffer(List<Element2> target, FloatBuffer nioBuffer) {
		// Writes are counted from the starting position, so only this call's output is measured.
		int startSize = nioBuffer.position();
		List<Transforms> views = Session2.getInstance().getAll(true);
		// Layout is view-major: with views V1, V2 and elements A, B, the blocks run V1A, V1B, V2A,
		// V2B.
		for (Transforms trans : views) {
			for (Element2 targetElement : target) {
				//align on element level
				Item item = targetElement.getHost();
				writeTransform(item, trans, nioBuffer);
			}
		}

		int numViews = views.size();
		int bytesWritten = nioBuffer.position() - startSize;
		int bytesExpected = target.size() * numViews * DEFAULT_PRECISION;
		if (bytesWritten != bytesExpected) {
			Log.logger.error(STRINGS[8]);
			return false;
		}

		return true;
	}


	/**
	 * Fills matrix with the item's forward transform and inverse with its inverse. A rotated node
	 * composes its base matrix with its own matrix and inverts the product; other items copy their
	 * stored pair.
	 */
	private void computeTransforms(Item item, ClMatrix inverse, ClMatrix matrix)
	{
		if ((Object) item instanceof ClRotatedNode) {
			ClRotatedNode rn = (ClRotatedNode) (Object) item;
			matrix.set(rn.getBaseMatrix());
			matrix.mul(rn.getMatrix());
			inverse.invert(matrix);
		} else if (item instanceof Item) {
			inverse.set(item.getInverseMatrix());
			matrix.set(item.getMatrix());
		} else
		{
			Log.logger.error(STRINGS[6] + item);
			inverse.setIdentity();
			matrix.setIdentity();
		}
	}

	/**
	 * Writes one block for one element in one view: forward matrix, inverse matrix, then a scale.
	 * When the session has a transform from the item's account to the view, the inverse is
	 * combined with it, and the forward matrix is combined with the reverse transform. Without
	 * one, the plain pair is written.
	 */
	private void writeTransform(Item item, Transforms targetViewer, FloatBuffer nioBuffer)
	{
		ClMatrix matrix = new ClMatrix();
		ClMatrix inverse = new ClMatrix();
		computeTransforms(item, inverse, matrix);
		Account acc = item.getGl();
		Transform to = Session2.getInstance().getTransform(acc, targetViewer);
		ClMatrix toMatrix = inverse;
		ClMatrix fromMatrix = matrix;
		if (to != null) {
			toMatrix = Matrices.multiplyAll(new ClMatrix[] {new ClMatrix(to), inverse});
			Transform from = Session2.getInstance().getTransform(targetViewer, acc);
			fromMatrix = Matrices.multiplyAll(new ClMatrix[] {matrix, new ClMatrix(from)});
		}
		ClContext.writeMatrix(nioBuffer, fromMatrix);
		ClContext.writeMatrix(nioBuffer, toMatrix);

		// The scale comes from toMatrix, so it includes the account-to-view transform when one
		// exists.
		nioBuffer.put(toMatrix.getScale());
	}

	protected ClBufferOperation() {
	}
	@Override
	public synchronized boolean load() {
		// Every buffer method dereferences context, so load must run before any update.
		context = ClContext.getInstance();

		return super.load();
	}
	@Override
	public void registerListeners() {
		super.registerListeners();
		if (appState == null) return;
		appState.addOwnerListener(new OwnerChangeListener(this));
	}
	protected boolean updateProtected() {
		return updateAll();
	}
	protected boolean updateAll() {
		markAllDirty();
		return updateAndCompute();
	}
	@Override
	public void setEnabled(List<Element2> target, boolean b) {
		super.setEnabled(target, b);
		// Only enabling marks the float buffer dirty; disabling leaves it unchanged.
		if (b) markDirty();
	}
	/**
	 * Releases the given buffer and returns what context.release gives back, or null before load.
	 * Callers store the result to drop their reference.
	 */
	public <T extends Buffer> ClBuffer<T> createBuffer(ClBuffer<T> buffer) {
		if (context == null) return null;
		return context.release(buffer);
	}

	/** Evaluates the active elements again; false when that could not be done. */
	public boolean runUpdate() {
		return applyActive();
	}

	/** Whether {@code item} can be evaluated: it lies in an account's space. */
	protected boolean isSupported(Item item) {
		return item != null && item.getGl() != null;
	}

	/** The OpenCL buffers of the points of {@code source}, from the OpenCL cache. */
	public app.image.ClBufferHolder createBuffer(DeviceQuery source) {
		return app.image.EvictingCache.openClCache.getOrCreate(source).getHolder();
	}

	public boolean updateAndCompute() {
		// The input buffer goes first; if it fails, the float buffer is not touched.
		if (!createInputBuffer()) return false;
		return updateOutputBuffer();
	}
	@Override
	public boolean changeItem(Element2 target, ChangeKind2 changeType) {
		markAllDirty();
		return super.changeItem(target, changeType);
	}

	protected boolean createInputBuffer() {
		if (!pipelineDirty) return true;
		if (!context.isAvailable()) return false;
		createBuffer(byteBuffer);
		byteBuffer = ClContext.createByteBuffer(getActiveItems());
		if (byteBuffer == null) return false;
		if (!context.writeBuffer(byteBuffer, false)) {
			// On a failed write the new buffer is released, and pipelineDirty stays set so a later
			// call retries.
			byteBuffer = createBuffer(byteBuffer);
			return false;
		}
		pipelineDirty = false;
		return true;
	}

	@Override
	public void resetState() {
		// Both buffers are released and their fields replaced before the parent resets.
		floatBuffer = createBuffer(floatBuffer);
		byteBuffer = createBuffer(byteBuffer);
		super.resetState();
	}
	@Override
	public void clearList() {
		markAllDirty();
		super.clearList();
	}

	/**
	 * Without sync, succeeds only when no owner is recorded. With sync and an existing owner, it
	 * polls every 500 ms until owner becomes null and gives up with false after more than 20 s; an
	 * interruption is logged and polling continues. On success the previous state is cleared and
	 * the new owner recorded.
	 */
	public boolean acquire(boolean update, boolean sync, Object owner) {
		if (owner == null) {
			Log.logger.error(STRINGS[5]);
			return false;
		}
		boolean noOwner = this.owner == null;
		boolean acquired = false;
		if (sync && !noOwner) {
			Log.logger.info(STRINGS[3]);
			// At this point an owner exists, so updateBusy sets busy to true.
			if (update) updateBusy();
			// wait until the current owner releases the buffer
			long lastTime = System.currentTimeMillis();
			while (true) {
				if (this.owner == null) {
					Log.logger.info(STRINGS[7]);
					acquired = true;
					break;
				}

				try
				{
					Thread.sleep(500);
					Log.logger.info(STRINGS[4]);
				} catch (InterruptedException e)
				{
					Log.logger.error(STRINGS[0] + Log.stackTraceOf(e));

				}
				if (System.currentTimeMillis() - lastTime > 20000) {
					Log.logger.info(STRINGS[2]);
					return acquired;
				}
			}
		} else {
			acquired = noOwner;
		}
		if (acquired) {
			// release also clears busy, so a new owner starts out not busy.
			release();
			this.owner = owner;
		}
		return acquired;
	}

	public void updateBusy() {
		if (hasOwner()) {
			busy.set(true);
		} else {
			busy.set(false);
		}
	}
	public boolean isBusy() {
		return busy.get();
	}


	/**
	 * Only the ownership marks are cleared; both buffers stay allocated.
	 */
	public void clearState() {
		busy.set(false);
		owner = null;
	}

	public boolean hasOwner() {
		return owner != null;
	}

	public void release() {
		clearState();
	}
	public void onDestroy() {
	}
}
