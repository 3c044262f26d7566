/*
 * Reads one block of a source file at a given offset, checks its six-byte header against the
 * source, and splits the rest of the block into one ByteBuffer per entry. The constructor does all
 * reading through a stream it closes before returning, so the buffers live in memory. takeBuffer
 * then hands out each entry's buffer and clears its slot.
 */
package unnamed;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

/**
 * Block of raw data.
 * The block holds multiple entries; it is read as a whole and then
 * split into one buffer per entry.
 */
class BlockArchive {

    /**
     * Sizes taken from the block's size table, kept even for entries whose buffer could not be
     * built.
     */
    final int[] entrySizes;

    final ByteBuffer[] buffers;
    final int count;
    final ArchiveSource source;

    final long offset;
    final long length;
    long endOffset;
    private static final java.lang.String[] errorMessages;

    static {
        // Decodes the packed message table chunk by chunk
        java.lang.String[] decoded = new java.lang.String[2];
        java.util.Arrays.fill(decoded, "");
        int decodedCount = 0;
        int[] key = {48, 23, 103, 38, 120, 123, 113};

        java.lang.String letters = "";
        int lettersLength = "".length();
        char chunkLength = '\u001d';
        int position = -1;
        while (true) {
            if (lettersLength == 0) { errorMessages = decoded; break; }
            position++;
            char[] lettersToChars = letters.substring(position, position + chunkLength).toCharArray();
            int charIndex = 0;
            do {
                // The key index is the character index modulo 7, so the key repeats every seven
                // characters.
                lettersToChars[charIndex] = (char) (lettersToChars[charIndex] ^ (58 ^ key[charIndex % 7]));
                charIndex++;
            } while (charIndex < lettersToChars.length);

            decoded[decodedCount++] = new java.lang.String(lettersToChars).intern();
            if ((position += chunkLength) < lettersLength) {
                chunkLength = letters.charAt(position);
                continue;
            }
            errorMessages = decoded;
            break;
        }
    }

    public BlockArchive(ArchiveSource source, long offset) throws IOException {
        this.source = source;
        this.offset = offset;
        try (SeekableStream stream = new SeekableStream(new FileInputStream(source.file), source.bufferSize)) {
            byte[] bArray = new byte[6];
            stream.seek(offset);
            stream.read(bArray);
            ByteBuffer bb = ByteBuffer.wrap(bArray).order(DataSetLoader.byteOrder);
            // Header: version byte, one skipped byte, block size - 1, entry count
            byte version = bb.get();
            bb.get();
            // The short view starts after the two single bytes and keeps the loader's byte order,
            // so it reads bytes 2–3 as the size and bytes 4–5 as the entry count.
            ShortBuffer sb = bb.asShortBuffer();
            // Read unsigned and stored minus one, so a raw 0xFFFF gives 65536 bytes.
            count = Short.toUnsignedInt(sb.get()) + 1;
            endOffset = XmlDocumentIo.computeEnd(offset, count, source.bufferSize);
            length = endOffset - offset;
            short entryCount = sb.get();

            if (version != 1) {
                throw new IOException(errorMessages[0]);
            }
            if (entryCount != source.header.count()) {
                throw new IOException(errorMessages[1]);
            }

            entrySizes = new int[entryCount];
            buffers = new ByteBuffer[entryCount];
            byte[] b1 = new byte[2 * entryCount];
            // Payload is the block size minus the six-byte header minus two size bytes per entry:
            // a 100-byte block with 10 entries leaves 100-6-20 = 74 bytes.
            int b2Size = count - 6 - 2 * entryCount;
            if (b2Size < 0) {
                throw new IOException();
            }
            byte[] b2 = new byte[b2Size];
            int b2Offset = 0;
            stream.read(b1);
            stream.read(b2);

            ShortBuffer sizes = ByteBuffer.wrap(b1).order(DataSetLoader.byteOrder).asShortBuffer();
            for (int i = 0; i < entryCount; i++) {
                int size = Short.toUnsignedInt(sizes.get());
                entrySizes[i] = size;
                try {
                    // slice() resets the byte order to big-endian, so the order must be set again
                    // after slicing.
                    buffers[i] = ByteBuffer.wrap(b2, b2Offset, size).slice().order(DataSetLoader.byteOrder);
                } catch (IndexOutOfBoundsException ex) {
                    Log.logger.debug(Log.describe(ex));
                }
                // The offset still advances after a failed wrap, so once sizes overrun the
                // payload, every later entry is left null too.
                b2Offset += size;
            }
        }
    }


    /**
     * Clearing the slot drops the block's reference, so a second call for the same index returns
     * null.
     */
    public ByteBuffer takeBuffer(int index) throws FileNotFoundException, IOException {
        ByteBuffer b = buffers[index];
        buffers[index] = null;
        return b;
    }

}
