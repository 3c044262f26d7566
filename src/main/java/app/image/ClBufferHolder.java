package app.image;

import com.jogamp.opencl.CLMemory.Mem;

import java.nio.FloatBuffer;

import app.opencl.ClBuffer;
import app.opencl.ClConstants;
import app.opencl.ClContext;
import unnamed.DeviceQuery;
import unnamed.Log;

/**
 * Class that stores buffers for a task.
 *
 */
public class ClBufferHolder {

	protected ClBuffer<FloatBuffer> inBuffer, outBuffer;

	public ClBuffer<FloatBuffer> getInput () {
		return inBuffer;
	}

	public ClBuffer<FloatBuffer> getOutput () {
		return outBuffer;
	}

	public ClBufferHolder ( DeviceQuery dq ) {
		init( dq );
	}

	/**
	 * Create the input and output buffers.
	 * @param dq
	 */
	protected void init( DeviceQuery dq ) {
		uploadInput( dq );
		uploadOutput( dq );
	}

	/**
	 * Create the buffers unless this object already has any.
	 * @return true if the buffers were created
	 */
	public boolean ensureBuffers ( DeviceQuery dq ) {
		if ( hasBuffers() ) return false;

		init( dq );
		return true;
	}

	/**
	 * Upload input data onto the device.
	 * @param dq
	 * @return
	 */
	public ClBuffer<FloatBuffer> uploadInput ( DeviceQuery dq ) {
		inBuffer = allocate( dq,
				4,
				Mem.READ_ONLY );
		if ( inBuffer == null ) return null;

		FloatBuffer set = inBuffer.getNioBuffer();

		long count = dq.points(1).peek( v -> set.put( v.getX() )
				.put( v.getY() )
				.put( v.getZ() )
				.put( Float.intBitsToFloat( v.getColor() ) ) )
				.count();

		set.rewind();

		if ( count != dq.getCount() ) {
			Log.logger.error( messages[0] );
			return null;
		}

		return inBuffer;
	}

	/**
	 * Allocate the output FloatBuffer on the device.
	 * @param dq
	 * @return
	 */
	public ClBuffer<FloatBuffer> uploadOutput ( DeviceQuery dq ) {
		outBuffer = allocate( dq,
				1,
				Mem.WRITE_ONLY );
		if ( outBuffer == null ) return null;

		return outBuffer;
	}

	/**
	 * Release previously allocated CL memory buffers.
	 */
	public void release () {
		ClContext cc = ClContext.getInstance();
		inBuffer 	= cc.release ( inBuffer );
		outBuffer 	= cc.release ( outBuffer );
	}

	/**
	 * Allocate memory on device.
	 * @param dq
	 * @param length
	 * @param flag
	 * @return
	 */
	private ClBuffer<FloatBuffer> allocate ( DeviceQuery dq, int length, Mem flag ) {
		if ( dq.getCount() <= 0 ) return null;
		final ClContext cc = ClContext.getInstance();
		if ( cc == null ) return null;
		try {
			return cc.createBuffer( dq.getCount(), ClConstants.CL_FLOAT, length, flag );
		} catch (Exception e) {
			Log.logger.error( messages[1] + e.getMessage() + "\n" + Log.stackTrace( e ) );
		}
		return null;
	}

	/**
	 * Total size of both buffers.
	 * @return
	 */
	public long getByteSize ( boolean input ) {
		return (long) inBuffer.getCapacity() * inBuffer.getByteSize() + outBuffer.getCapacity() * outBuffer.getByteSize();
	}

	/**
	 * True if the object has any buffers.
	 * @return
	 */
	public boolean hasBuffers () {
		if ( inBuffer != null || outBuffer != null ) return true;

		return false;
	}

	private static final String [] messages;
	//Decode the string table:
	static
	{
		String[] decryptedStrings = new String[2];
		java.util.Arrays.fill(decryptedStrings, "");
		int stringIndex = 0;
		String encryptedChunk = "";
		int encryptedLength = encryptedChunk.length();
		int chunkLength = 79;
		int position = -1;
		while (encryptedLength > 0)
		{
			position++;
			char[] chars = encryptedChunk.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch (index % 7)
				{
				case 0:
					mask = 75;
					break;
				case 1:
					mask = 33;
					break;
				case 2:
					mask = 46;
					break;
				case 3:
					mask = 1;
					break;
				case 4:
					mask = 75;
					break;
				case 5:
					mask = 11;
					break;
				default:
					mask = 110;
					break;
				}
				chars[index] = (char) (chars[index] ^ (21 ^ mask));
			} while (++index < chars.length);

			decryptedStrings[(stringIndex++)] = new String(chars).intern();
			position += chunkLength;
			if (position >= encryptedLength) {
				break;
			}
			chunkLength = encryptedChunk.charAt(position);
		}
		messages = decryptedStrings;
	}
}
