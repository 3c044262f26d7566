package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import geometry.Point3;

/**
 * Writes the header of the root cloud of an octree, in the text form that {@link Context} reads: the colour flag,
 * the root block as extent, the grid size and spacing of the root cell, the layout, then one line a property.
 */
public class CloudWriter {

	public static void write(Block root, OutputStream out, int gridSize, OutputFormat format,
			ReconstructionOptions options, Store properties) throws IOException {
		Point3 min = root.getMin();
		Point3 max = root.getMax();
		try (PrintWriter header = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8))) {
			header.println("colours " + (options.cache.getPointSize() > 12 ? 1 : 0));
			header.println("extent " + min.x + " " + min.y + " " + min.z + " " + max.x + " " + max.y + " " + max.z);
			header.println("grid " + gridSize);
			header.println("spacing " + root.getSize() / gridSize);
			header.println("layout " + format.name());
			for (Map.Entry<String, Object> property : properties.entrySet()) {
				header.println(property.getKey() + " " + property.getValue());
			}
			if (header.checkError()) {
				throw new IOException(String.valueOf(options.directory));
			}
		}
	}
}
