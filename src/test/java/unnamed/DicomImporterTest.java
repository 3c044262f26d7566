package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DicomImporterTest {

	@TempDir
	Path dir;

	@Test
	void importedFileModifiesTheContextStructure() throws Exception {
		Path xml = dir.resolve("elements.xml");
		Files.writeString(xml, "<?xml version=\"1.0\"?><!DOCTYPE doc [<!ENTITY x SYSTEM \"file:///nonexistent\">]>"
				+ "<doc><node id=\"n1\" title=\"Head\"/></doc>");
		Context2 context = new Context2(new Account("site"));
		List<ChangeKind> changes = new ArrayList<>();
		context.getEvents().addChangeListener((kind, ctx, local, node) -> changes.add(kind));
		DicomImporter importer = new DicomImporter((AppContext4) null, new MultiValueStore());

		assertTrue(importer.importDocument(xml.toString(), context, null));
		assertEquals(List.of(ChangeKind.STRUCTURE_MODIFIED), changes);

		Path broken = dir.resolve("broken.xml");
		Files.writeString(broken, "<doc><node>");
		assertFalse(importer.importDocument(broken.toString(), context, null));
		assertFalse(importer.importDocument(dir.resolve("missing.xml").toString(), context, null));
		assertEquals(1, changes.size());
	}

	@Test
	void nodesBecomeGroupsAndElementsTheirShapes() throws Exception {
		Path xml = dir.resolve("elements.xml");
		Files.writeString(xml, "<doc><node id=\"n1\" title=\"Head\"/><node id=\"n2\" title=\"Brain\" parent=\"n1\"/>"
				+ "<item id=\"r 1\" parent=\"n2\" type=\"rectangle\"><xAxis>1 0 0</xAxis><yAxis>0 1 0</yAxis><zAxis>0 0 1</zAxis>"
				+ "<origin>5 0 0</origin><lineMin>0</lineMin><lineMax>2</lineMax><sliceMin>0</sliceMin><sliceMax>1</sliceMax></item>"
				+ "<item id=\"c1\" parent=\"n2\" type=\"circle\"><xAxis>1 0 0</xAxis><yAxis>0 1 0</yAxis><zAxis>0 0 1</zAxis>"
				+ "<origin>0 0 0</origin></item></doc>");
		Context2 context = new Context2(new Account("site"));
		DicomImporter importer = new DicomImporter((AppContext4) null, new MultiValueStore());

		assertTrue(importer.importDocument(xml.toString(), context, "rectangle"));
		Context2 brain = context.findChildContext("Head", null).findChildContext("Brain", null);
		List<Item> items = new ArrayList<>();
		brain.forEachItem(items::add);
		assertEquals(1, items.size(), "only the requested shape type");
		assertEquals("r1", items.get(0).getKey());
	}

	@Test
	void aCylinderElementBecomesAnAxisMarkerAsThickAsItsSlices() throws Exception {
		Path xml = dir.resolve("cylinder.xml");
		Files.writeString(xml, "<doc><node id=\"n1\" title=\"Spine\"/>"
				+ "<item id=\"cy1\" parent=\"n1\" type=\"cylinder\"><xAxis>1 0 0</xAxis><yAxis>0 1 0</yAxis><zAxis>0 0 1</zAxis>"
				+ "<origin>1 2 3</origin><lineMin>0</lineMin><lineMax>4</lineMax><sliceMin>0</sliceMin><sliceMax>3</sliceMax></item></doc>");
		Context2 context = new Context2(new Account("site"));
		assertTrue(new DicomImporter((AppContext4) null, new MultiValueStore()).importDocument(xml.toString(), context, null));
		List<Item> items = new ArrayList<>();
		context.findChildContext("Spine", null).forEachItem(items::add);
		GeometryMarker marker = (GeometryMarker) items.get(0);
		assertEquals(3.0, marker.getLength(false), 1e-9);
		assertEquals(1.0, Math.abs(marker.getDirection(false).z), 1e-9);
	}
}
