package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.List;

import org.junit.jupiter.api.Test;

import geometry.GridCell;
import geometry.Point32;

/** Grid cells of an equirectangular image + owner station -> world vertices and rays; text and binary record. */
class GeometryRecordTest {

	private static Candidate2 station() {
		Candidate2 station = new Candidate2("S1");
		station.setObserver(IdentityTransform.of(10, 20, 30));
		return station;
	}

	@Test
	void gridCellsBecomeVerticesAroundTheStation() {
		GeometryRecord record = new GeometryRecord();
		// n = 8: column 7 is longitude 0, row 2 the horizon, row 0 the zenith
		record.setGridPoints(List.of(new GridCell(7, 2), new GridCell(7, 0)), 8, station());

		List<Point32> vertices = record.getVertices();
		assertEquals(new Point32(11f, 20f, 30f), vertices.get(0));
		assertEquals(0f, vertices.get(1).distance(new Point32(10f, 20f, 31f)), 1e-6f);
		assertEquals(1f, record.getGeometries().get(0).x, 1e-6f);
		assertEquals(Math.sqrt(2), record.getLength(), 1e-6);
		assertEquals(new Point32(10f, 20f, 30f), record.getPosition());
	}

	@Test
	void textRecordReadsBackItsOwnerLabelAndPoints() {
		Candidate2 station = station();
		Catalog catalog = new Catalog();
		catalog.add(station);
		GeometryRecord record = new GeometryRecord();
		record.setGridPoints(List.of(new GridCell(7, 2), new GridCell(3, 1)), 8, station);
		record.setLabel("Door");

		GeometryRecord read = new GeometryRecord();
		read.parseRecord(record.describe().split(" ", 2), catalog);

		assertSame(station, read.getOwner());
		assertEquals("Door", read.getLabel());
		assertEquals(Quality.LOC_QUALITY_NONE, read.getQuality());
		read.rebuild();
		assertEquals(record.getVertices(), read.getVertices());
	}

	@Test
	void binaryRecordReadsBackItsOwnerAndLabel() throws Exception {
		Candidate2 station = station();
		Catalog catalog = new Catalog();
		catalog.add(station);
		GeometryRecord record = new GeometryRecord();
		record.setGridPoints(List.of(new GridCell(7, 2)), 8, station);
		record.setLabel("Door");

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		record.writeTo(new DataOutputStream(bytes), "", "");
		GeometryRecord read = new GeometryRecord();
		read.readFrom(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), "", "", catalog);

		assertSame(station, read.getOwner());
		assertEquals("Door", read.getLabel());
		assertEquals(Quality.LOC_QUALITY_NONE, read.getQuality());
		read.rebuild();
		assertEquals(record.getVertices(), read.getVertices());
	}
}
