package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Header of a sample series: its name and column names; read from a file, also each column's field, the number of
 * records and the offset of the binary section that holds them.
 */
public class SeriesHeader {

	static final String FILE_OFFSET = "fileOffset";
	static final String RECORD_COUNT = "recordCount";
	static final String PROTOTYPE = "prototype";

	public String name;
	public final List<String> columnNames = new ArrayList<>();
	final List<ElementField> fields = new ArrayList<>();
	public long sampleCount;
	long offset;

	public SeriesHeader() {
	}

	/** Reads the series element of {@code loader}'s file: its record count, section offset and prototype fields. */
	public SeriesHeader(DataSetLoader loader, Element entry) {
		name = entry.getNodeName();
		offset = DataSetLoader.parseLong(entry.getAttribute(FILE_OFFSET), FILE_OFFSET, true);
		sampleCount = DataSetLoader.parseLong(entry.getAttribute(RECORD_COUNT), RECORD_COUNT, true);
		Element prototype = (Element) entry.getElementsByTagName(PROTOTYPE).item(0);
		for (Node child = prototype.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				columnNames.add(child.getNodeName());
				fields.add(new ElementField((Element) child));
			}
		}
	}

	public int columnCount() {
		return columnNames.size();
	}

	public boolean hasColumn(String columnName) {
		return columnNames.contains(columnName);
	}

	/** The number of fields, one binary buffer each per data packet. */
	public int count() {
		return fields.size();
	}
}
