package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import geometry.GridCell;
import geometry.Point2;
import geometry.Point3;

/** Start/end camera -> rotation angle; written into the output file and applied to the input candidate. */
class RotationFileEditorTest {

	private static RotationFileEditor editor(Path dir) throws Exception {
		RotationFileEditor editor = new RotationFileEditor();
		Path input = Files.write(dir.resolve("input.txt"), List.of("a 1 0 0", "b 0 1 0", "c 0 0 1", "d 1 2 3"));
		editor.inputPath = input.toString();
		editor.outputPath = Files.write(dir.resolve("output.txt"),
				List.of("head", "position1 0 0 0", "position2 0 0 0", "position3 0 0 0", "position4 0 0 0", "end 1")).toString();
		editor.setStart(new Camera(new Point2(100f, 0f), new Dimension(1000, 500)));
		editor.setEnd(new Camera(new Point2(350f, 0f), new Dimension(1000, 500)));
		editor.startSize = new GridCell(1000, 500);
		editor.endSize = new GridCell(1000, 500);
		return editor;
	}

	@Test
	void processWritesThePositionsAndTheAngleLine(@TempDir Path dir) throws Exception {
		RotationFileEditor editor = editor(dir);
		editor.process();
		editor.process();

		double angle = (350f / 1000 - 100f / 1000) * 2 * Math.PI;
		// x negated, y and z swapped; the angle line goes before the end line, and a second run replaces it
		assertEquals(List.of("head", "position1 -1.0 0.0 0.0", "position2 -0.0 0.0 1.0", "position3 -0.0 1.0 0.0",
				"position4 -1.0 3.0 2.0", "angle " + angle, "end 1"), Files.readAllLines(Path.of(editor.outputPath)));
		assertEquals(angle, RotationFileEditor.computeAngle(editor.start, editor.end), 1e-12);
	}

	@Test
	void writeTurnsTheInputPositions(@TempDir Path dir) throws Exception {
		RotationFileEditor editor = editor(dir);
		editor.write(false);

		Candidate turned = new Candidate(Path.of(editor.inputPath), null, true);
		Point3 first = turned.getFirstPosition();
		assertEquals(0.0, first.distance(new Point3(Math.cos(Math.PI / 2), Math.sin(Math.PI / 2), 0)), 1e-6);
	}
}
