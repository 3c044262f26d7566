package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Vector3f;
import org.junit.jupiter.api.Test;

import app.opencl.ClContext;
import geometry.ClMatrix;
import geometry.Point3;

/** A playback tick evaluates the cloud on OpenCL: points at an item get 1, falling off with distance, far ones 0. */
class OpenClCalculatorTest {

    @Test
    void pointsNearAnItemGetItsValue() {
        assumeTrue(ClContext.getInstance().isAvailable(), "no OpenCL device");
        OpenClCalculator calculator = OpenClCalculator.getInstance();
        List<Transforms> others = new ArrayList<>(Session2.getInstance().surfaces());
        Session2.getInstance().surfaces().clear(); // the evaluation waits for every surface of the session to load
        TestCloud cloud = new TestCloud(0, 0, 0, 5, 0, 0, 5.2f, 0, 0);
        Account account = cloud.addToSession("evaluated");
        try {
            calculator.setGain(1f);
            PolylineShape item = new PolylineShape(account, "near", List.of(new Point3(5, 0, 0), new Point3(6, 0, 0)));
            item.setGl(account);
            ClMatrix at = new ClMatrix();
            at.setIdentity();
            at.setTranslation(new Vector3f(5, 0, 0));
            item.setTransform(at);

            calculator.accepts(item);
            calculator.resetClock();
            calculator.onTick(0, System.currentTimeMillis());

            assertArrayEquals(new float[] { 0, 1, (float) Math.exp(-0.04) }, cloud.getValues(), 1e-5f);
        } finally {
            calculator.clearList();
            Session2.getInstance().surfaces().clear();
            Session2.getInstance().surfaces().addAll(others);
        }
    }

    @Test
    void aBufferHeldByOneOwnerStaysWithItWhenAnotherDoesNotWait() {
        OpenClCalculator calculator = OpenClCalculator.getInstance();
        Object holder = new Object();
        assertTrue(calculator.acquire(false, false, holder));
        try {
            assertFalse(calculator.acquire(false, false, new Object()));
            assertSame(holder, calculator.getOwner());
        } finally {
            calculator.release();
        }
    }
}
