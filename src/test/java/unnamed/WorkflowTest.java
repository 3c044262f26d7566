package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.TimeUnit;

import geometry.Point3;
import geometry.Vector3;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class WorkflowTest {

	/** A picked point of a view. */
	private static Observer2 pick(double x, double y, double z) {
		return new Observer2() {
			@Override
			public Location getPosition() {
				return new Location(x, y, z);
			}

			@Override
			public Vector3 getBounds() {
				return new Vector3();
			}
		};
	}

	@Test
	void twoPickedPointsGiveTheVectorBetweenThem() throws Exception {
		new AppContext4();
		ItemPanel panel = new ItemPanel();
		Object[] payload = new Object[1];
		panel.start(null, p -> {
			payload[0] = p;
			return Workflow.Result.SUCCESS;
		});
		try {
			assertTrue(panel.addObject(pick(1, 2, 3), true));
			assertFalse(panel.addObject(pick(1, 2, 3), true), "the same point twice is refused");
			assertTrue(panel.addObject(pick(4, 6, 3), true));
			assertTrue(panel.isFinished());
			SwingUtilities.invokeAndWait(() -> { }); // the refresh after the last input starts the processing
			assertEquals(Workflow.Result.SILENT, panel.getFuture().get(5, TimeUnit.SECONDS));
			assertEquals(new Vector3(3, 4, 0), payload[0]);
		} finally {
			panel.dispose();
		}
	}

	@Test
	void arcIsBuiltWhereThePolylineAxisCrossesTheMarker() {
		Account account = new Account("site");
		GeometryMarker marker = new GeometryMarker(null, account);
		marker.setAxis(new Point3(0, 0, 0), new Point3(10, 0, 0), 2);
		PolylineShape crossing = new PolylineShape(account, "axis", List.of(new Point3(4, -5, 0), new Point3(4, 5, 0)));
		PolylineShape beyond = new PolylineShape(account, "axis", List.of(new Point3(14, -5, 0), new Point3(14, 5, 0)));
		assertNotNull(ArcWorkflow.buildConnector(marker, crossing));
		assertNull(ArcWorkflow.buildConnector(marker, beyond));
	}
}
