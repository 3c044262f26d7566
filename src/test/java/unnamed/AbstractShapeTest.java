package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.PointArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransformGroup;
import org.junit.jupiter.api.Test;

import geometry.Point32;
import geometry.Transform;

/** A composite drawable item saves and loads its child (binary and text) and its line width (binary), and builds its Java3D branch group. */
class AbstractShapeTest {

	@Test
	void binaryStreamRestoresTheChild() throws Exception {
		TestShape shape = new TestShape();
		shape.attach(new TestChild(7));
		shape.setLineWidth(3f);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		shape.save(new SaveContext(new DataOutputStream(bytes), null, 0));

		TestShape loaded = new TestShape();
		assertTrue(loaded.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), "", ""));

		assertTrue(loaded.isActive());
		assertEquals(7, ((TestChild) loaded.getChild()).value);
		// the child's 2 m box, scaled by the base size 1 and the 1.1 margin
		assertEquals(2.2f, loaded.getSize(), 1e-5f);
		assertEquals(3f, loaded.getLineWidth());
	}

	@Test
	void textLinesRestoreTheChild() {
		TestShape shape = new TestShape();
		shape.attach(new TestChild(7));
		List<String> lines = shape.toLines();

		TestShape loaded = new TestShape();
		loaded.loadFromLines(lines, null);

		assertInstanceOf(TestChild.class, loaded.getChild());
		assertEquals(2.2f, loaded.getSize(), 1e-5f);
		assertEquals(lines, loaded.toLines());
	}

	@Test
	void branchGroupHoldsTheChildShape() {
		TestShape shape = new TestShape();
		shape.attach(new TestChild(1));
		Transform identity = new Transform();
		identity.setIdentity();

		BranchGroup bg = shape.createBranchGroup(new Constraint(new Dimension3(100, 100), identity));

		TransformGroup tg = (TransformGroup) bg.getChild(0);
		assertSame(shape, tg.getUserData());
		Shape3D s = assertInstanceOf(Shape3D.class, tg.getChild(0));
		assertInstanceOf(PointArray.class, s.getGeometry());
	}
}

/** A composite shape of the test. */
class TestShape extends AbstractShape {
	void attach(Item child) {
		setChild(child);
		update();
	}

	@Override
	public Object getShape() {
		return null;
	}
}

/** A child item with a 2 m box and one saved value. */
class TestChild extends Item {
	int value;

	TestChild() {
	}

	TestChild(int value) {
		this.value = value;
	}

	@Override
	public void update() {
		bounds = new BoundingBox();
		bounds.add(new Point32(-1f, -1f, -1f));
		bounds.add(new Point32(1f, 1f, 1f));
		transformedBounds = bounds;
	}

	@Override
	public Object getShape() {
		PointArray points = new PointArray(1, PointArray.COORDINATES);
		points.setCoordinate(0, new float[] { 0f, 0f, 0f });
		return points;
	}

	@Override
	public List<String> toLines() {
		return List.of(getHeader());
	}

	@Override
	public void loadFromLines(List<String> lines, ItemLookup lookup) {
	}

	@Override
	public void save(SaveContext context) {
		try {
			context.getStream().writeInt(value);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public boolean load(DataInputStream in, String mark, String delimiter) {
		try {
			value = in.readInt();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public boolean contains(double x, double y, double z) {
		return false;
	}

	@Override
	public double distanceTo(double x, double y, double z) {
		return 0;
	}

	@Override
	public boolean intersects(BoundingBox box) {
		return false;
	}
}
