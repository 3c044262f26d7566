package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import com.license4j.License;
import com.license4j.LicenseValidator;

import org.junit.jupiter.api.Test;

/** The licence workers ask license4j as written; an invalid licence is neither deactivated nor modified. */
class LicenseWorkersTest {

	private static void runAndWait(SwingWorker<?, ?> worker) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		worker.addPropertyChangeListener(e -> {
			if (worker.isDone())
				done.countDown();
		});
		worker.execute();
		done.await(20, TimeUnit.SECONDS);
		SwingUtilities.invokeAndWait(() -> { });
	}

	@Test
	void anInvalidLicenceKeepsItsTextAndState() throws Exception {
		License invalid = LicenseValidator.validate("no licence", "no key", "", null, null, null, null);
		LicenseSettings settings = new LicenseSettings(invalid);
		settings.setLicenseText("text");
		settings.setActivationState(1);
		settings.deactivationKey = "key";
		settings.modificationKey = "key";
		ProgressDialog2 dialog = new ProgressDialog2(null, false);
		SwingUtilities.invokeAndWait(() -> dialog.setVisible(true));

		runAndWait(new LicenseDeactivateWorker(settings, dialog));
		assertEquals("text", settings.getLicenseText());
		assertEquals(1, settings.getActivationState());
		assertFalse(dialog.isVisible());

		settings.setActivationState(0);
		SwingUtilities.invokeAndWait(() -> dialog.setVisible(true));
		runAndWait(new LicenseModifyWorker(settings, dialog, "new data"));
		assertEquals("text", settings.getLicenseText());
		assertEquals(0, settings.getActivationState());
		assertFalse(dialog.isVisible());
		dialog.dispose();
	}
}
