package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class DetectionEventTest {

    @Test
    void eachPhaseAddsOnlyItsOwnLabel() {
        DetectionDescriptor descriptor = new DetectionDescriptor();
        descriptor.setStatus(ScanStatus.DONE_FAIL);
        for (Phase phase : Phase.values()) {
            descriptor.setMode(phase);
            assertEquals("  ", descriptor.describe(), phase.name());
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
            assertNotNull(step.describe(), status.name());
        }
        DetectionEvent.reportFailure();
        DetectionEvent.reportSuccess(2.5);
    }
}
