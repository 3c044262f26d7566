package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.util.NoSuchElementException;

import org.junit.jupiter.api.Test;

/** Fixed-size records read with a stride into one reused record. */
class ByteRecordIteratorTest {

    @Test
    void readsEveryOtherRecordUntilTheSpanNoLongerFits() {
        ByteBuffer buffer = ByteBuffer.wrap(new byte[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9});
        ByteRecord record = new ByteRecord(2);
        ByteRecordIterator it = new ByteRecordIterator(buffer, new byte[2], 2, record, 2, 4);
        assertSame(record, it.next());
        assertArrayEquals(new byte[] {0, 1}, record.data);
        assertTrue(it.hasNext());
        it.next();
        assertArrayEquals(new byte[] {4, 5}, record.data);
        assertFalse(it.hasNext());
        assertThrows(NoSuchElementException.class, it::next);
    }
}
