/*
 * Serves one byte range of a file as an in-memory stream. getRawStream opens the region's file,
 * skips to the range offset, reads exactly the range length into a byte array and wraps it in a
 * ByteArrayInputStream, so the file is closed before the caller reads anything. getType passes
 * through the region's type.
 */
package app.image;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

import annotations.Nullable;
import unnamed.DialogResizeListener;
import unnamed.FileFilter2;
import unnamed.Log;

class FileStreamSource implements StreamSource {

	/**
	 * Supplies the file, the offset and length of the range, and the reported type.
	 */
	final FileRegion region;
	
	FileStreamSource ( FileRegion source ) {
		this.region = source;
	}
	
	@Override
	public @Nullable InputStream getRawStream() {
		boolean suspended = DialogResizeListener.isSuspended();
		//Prepare a fragment of a file in memory:
		try ( FileInputStream input = new FileInputStream ( region.file ) ) {

			//Skip to the position:
			long skipped = input.skip( region.range.getOffset() );
			// skip may move fewer bytes than asked, for example when the offset lies past the end
			// of the file, so a short skip fails instead of reading from the wrong place.
			if ( skipped != region.range.getOffset() )
				throw new Exception ( String.format( messages[0], region.range.getOffset(), skipped, region.file ) );

			//Read bytes:
			byte[] buffer = new byte[ (int) region.range.getLength() ];
			// One read call may return fewer bytes than the buffer holds, or -1 at end of file, so
			// any count other than the range length is treated as failure.
			long read = input.read( buffer );
			if ( read != region.range.getLength() )
				throw new Exception ( String.format( messages[1], region.range.getOffset(), region.range.getLength(), read, region.file ) );

			//Create an input stream from byte array:
			return new ByteArrayInputStream( buffer );

		} catch ( Exception ee ) {
			// Open, skip and read failures all end here: they are logged and the method returns
			// null.
			Log.logger.error( Log.stackTrace( ee ) );
		}
		return null;
	}

	@Override
	public FileFilter2 getType() {
		return region.type;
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
		int chunkLength = 46;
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
					mask = 9;
					break;
				case 1:
					mask = 18;
					break;
				case 2:
					mask = 32;
					break;
				case 3:
					mask = 59;
					break;
				case 4:
					mask = 116;
					break;
				case 5:
					mask = 88;
					break;
				default:
					mask = 120;
					break;
				}
				chars[index] = (char) (chars[index] ^ (46 ^ mask));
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
