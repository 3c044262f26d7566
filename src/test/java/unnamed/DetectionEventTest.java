package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class DetectionEventTest {

    @Test
    void eachPhaseAddsOnlyItsOwnLabel() {
        DetectionDescriptor descriptor = new DetectionDescriptor();
        descriptor.setStatus(ScanStatus.DONE_FAIL);
        for (Phase phase : Phase.values()) {
            descriptor.setMode(phase);
            assertEquals(phase.name() + "  DONE_FAIL", descriptor.describe());
        }
        descriptor.setStatus(ScanStatus.PENDING);
        assertNull(descriptor.describe());
    }

    @Test
    void statusTextsForEveryStatusOfAStep() {
        StepStatusText step = new StepStatusText();
        step.setMode(Phase.PROPAG);
        step.setCount(3);
        step.setRatio(0.5);
        for (ScanStatus status : new ScanStatus[] {ScanStatus.ONGOING, ScanStatus.DONE_SUCCESS, ScanStatus.DONE_FAIL}) {
            step.setStatus(status);
            assertTrue(step.describe().startsWith("PROPAG" + status.name()), step.describe());
        }
        step.setStatus(ScanStatus.DONE_SUCCESS);
        assertTrue(step.describe().contains(String.format("%.2f", 0.5) + "3"), step.describe());

        DetectionEvent event = new DetectionEvent();
        event.setMode(Phase.DETECT);
        event.setStatus(ScanStatus.DONE_SUCCESS);
        event.setMagnitude(2.5);
        assertEquals("DETECTDONE_SUCCESS" + String.format("%.2f", 2.5), event.describe());
        DetectionEvent.reportFailure();
        DetectionEvent.reportSuccess(2.5);
    }
}
