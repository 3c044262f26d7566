package unnamed;

import java.awt.Color;

/** Current style of new annotations: line width, font size, stroke and fill colours. */
class ToolSettings {
	int thickness = 3;
	int fontSize = 16;
	Color strokeColor = Color.RED;
	Color fillColor = new Color(255, 255, 0, 64);
}
