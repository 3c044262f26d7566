package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PollingWorkerTest {

    @Test
    void pollsItsStepsToFullProgressAndShowsItInThePanel() throws Exception {
        ProgressPanel panel = new ProgressPanel();
        PollingWorker worker = new PollingWorker(panel, 5, 4, null, 0);
        worker.execute();

        assertEquals(20, worker.get());
        assertEquals(100, worker.getProgress());
        for (int i = 0; i < 100 && panel.getProgressBar().getValue() < 100; i++)
            Thread.sleep(10); // the panel hears of the progress on the event thread
        assertEquals(100, panel.getProgressBar().getValue());
    }
}
