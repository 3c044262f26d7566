package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BitVisitorTest {

    @BeforeEach
    void clearGuardFlag() {
        BitVisitor.setFlagged(false); // publish flips it while a guard counter is set, as other parts leave it
    }

    @Test
    void wordOperationsOverARangeAndOneMaskedWord() {
        Session session = new Session();
        long[] a = {0b1010, 0, 0xF0};
        long[] b = {0b0101, 0, 0x0F};
        OrWordsVisitor or = new OrWordsVisitor();
        assertTrue(or.begin(session));
        assertFalse(or.applyRange(0, 0, 3, a, b));
        assertArrayEquals(new long[] {0b1111, 0, 0xFF}, a);
        assertTrue(new XorWordsVisitor().applyRange(0, 1, 2, a, b));
        assertFalse(new XorWordsVisitor().applyWord(0, 0, a, b, 0b0001));
        assertEquals(0b1110, a[0]);

        AndTestVisitor and = new AndTestVisitor();
        and.begin(session);
        assertFalse(and.applyRange(0, 0, 3, new long[] {0b1000, 0, 0}, b));
        assertFalse(and.anySet);
        and.applyWord(0, 2, a, b, 0x01);
        assertTrue(and.anySet);

        long[] c = {0, 5};
        assertFalse(new FlipWordsVisitor().applyRange(0, 0, 1, c, null));
        assertEquals(-1L, c[0]);
        new SetOnesVisitor().applyWord(0, 1, c, null, 0b11);
        assertEquals(7, c[1]);
        new SetOnesVisitor().applyRange(0, 1, 2, c, null);
        assertEquals(-1L, c[1]);
    }

    @Test
    void emptyRangesLeaveTheWordsAlone() {
        long[] a = {1, 2};
        long[] b = {4, 8};
        assertTrue(new OrWordsVisitor().applyRange(0, 2, 2, a, b));
        assertTrue(new XorWordsVisitor().applyRange(0, 0, 0, a, b));
        assertTrue(new AndTestVisitor().applyRange(0, 1, 1, a, b));
        assertTrue(new FlipWordsVisitor().applyRange(0, 2, 2, a, b));
        new SetOnesVisitor().applyRange(0, 0, 0, a, b);
        assertTrue(new BitScanVisitor(new Session()).applyRange(0, 0, 0, a, b));
        assertArrayEquals(new long[] {1, 2}, a);
    }

    @Test
    void scanPublishesFirstLastCountAndBitsToTheSession() {
        Session session = new Session();
        BitScanVisitor scan = new BitScanVisitor(session);
        scan.begin(session);
        assertFalse(scan.applyRange(10, 0, 3, new long[] {0, 0b110, 1L << 40}, null));
        scan.publish(10, 12);
        ScanStateBase state = session.scanState;
        assertEquals(2, state.count);
        assertEquals(3, state.maxBit);
        assertEquals(10, state.firstIndex);
        assertEquals(12, state.lastIndex);
        assertEquals(13 * 64 - Long.numberOfLeadingZeros(1L << 40), state.lengthBits);
        assertEquals(state.lengthBits - 11 * 64 - 1, state.minBit);
    }
}
