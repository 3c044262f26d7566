package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;

import geometry.Point32;

/** Slot points become a layout of directions, turned half a span for a candidate heading 0 when asked. */
class PositionTableTest {

	private static PositionTable table() {
		PositionTable table = new PositionTable();
		for (int slot = 0; slot < PositionTable.SLOTS; slot++) {
			table.setX(slot, String.valueOf(10 * slot));
			table.setY(slot, "90");
		}
		return table;
	}

	@Test
	void overrideShiftsTheSlotsByTheCandidateHeading() {
		Candidate2 station = new Candidate2("station");

		List<Point32> plain = table().buildLayout(false, station, 360).getVertices();
		List<Point32> shifted = table().buildLayout(true, station, 360).getVertices();

		for (int slot = 0; slot < PositionTable.SLOTS; slot++) {
			// 180 columns of 360 further round on the horizon: the opposite direction
			assertEquals(-plain.get(slot).x, shifted.get(slot).x, 1e-5);
			assertEquals(-plain.get(slot).y, shifted.get(slot).y, 1e-5);
			assertEquals(-plain.get(slot).z, shifted.get(slot).z, 1e-5);
		}
	}

	@Test
	void unreadableCoordinatesAndEmptyNamesAreUnset() {
		PositionTable table = table();
		table.setX(1, "west");
		table.setTertiaryName("");
		table.setQuaternaryName("gate");

		assertEquals(Integer.MIN_VALUE, table.getX(1));
		assertNull(table.getTertiaryName());
		assertEquals("gate", table.getDisplayName());

		// the turn leaves an unset slot unset
		Candidate2 station = new Candidate2("station");
		Point32 plain = table.buildLayout(false, station, 360).getVertices().get(1);
		Point32 shifted = table.buildLayout(true, station, 360).getVertices().get(1);
		assertEquals(plain.x, shifted.x, 1e-5);
		assertEquals(plain.z, shifted.z, 1e-5);
	}
}
