package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.util.List;

import org.jogamp.vecmath.Vector3f;
import org.junit.jupiter.api.Test;

import app.opencl.ClContext;
import geometry.ClMatrix;
import geometry.Point3;

/** Job 11: the OpenCL evaluation gives the points near an item the value 1, the others 0. */
class OpenClCalculatorTest {

    @Test
    void pointsNearAnItemGetItsValue() {
        assumeTrue(ClContext.getInstance().isAvailable(), "no OpenCL device");
        OpenClCalculator calculator = OpenClCalculator.getInstance();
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

            assertNotNull(cloud.getValues());
            assertEquals(List.of(0f, 1f, (float) Math.exp(-0.04)), TestCloud.list(cloud.getValues()));
        } finally {
            calculator.clearList();
            TestCloud.removeFromSession(account);
        }
    }
}
