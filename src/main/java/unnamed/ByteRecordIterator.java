/*
 * Walks a byte buffer as a series of fixed-size records and hands back one shared record object
 * per step. Each step copies chunkSize bytes out of the buffer and passes them to ByteRecord.fill.
 * It then skips over any repeated copies of that chunk. Iteration stops once fewer than span bytes
 * remain past the buffer position.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.NoSuchElementException;

class ByteRecordIterator implements Iterator<RecordEntry> {
    private final ByteBuffer buffer;
    private final byte[] chunk;
    private final int chunkSize;
    private final ByteRecord record;
    private final int repeat;
    private final int span;

    private static final String message;
    static {
        char[] chars = "".toCharArray();for (int i = 0; i < chars.length; i++) {int key = switch (i % 7) { case 0 -> 62; case 1 -> 126; case 2 -> 52; case 3 -> 30; case 4 -> 3; case 5 -> 103; default -> 94; };chars[i] ^= 87 ^ key;}message = new String(chars).intern();
    }
    ByteRecordIterator(ByteBuffer buffer, byte[] chunk, int chunkSize, ByteRecord record, int repeat, int span) {
        this.buffer = buffer;
        this.chunk = chunk;
        this.chunkSize = chunkSize;
        this.record = record;
        this.repeat = repeat;
        this.span = span;
    }
    @Override
    public ByteRecord next() {
        if (!hasNext()) throw new NoSuchElementException(message);
        buffer.get(chunk, 0, chunkSize);
        ByteRecord.fill(chunk,0,record);
        if (repeat > 1) {
            // Skips the remaining copies of the chunk. For example, with chunkSize 12 and repeat
            // 3, the get reads 12 bytes and this skips 24 more, so the position advances 36 bytes
            // per record.
            buffer.position(buffer.position() + (repeat - 1) * chunkSize);
        }
        // The same record field is returned on every call.
        return record;
    }

    @Override
    public boolean hasNext() {
        return buffer.position() + this.span <= buffer.limit();
    }
}
