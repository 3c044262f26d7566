package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Header of a sample series: its name and column names. */
public class SeriesHeader {

	public String name;
	public final List<String> columnNames = new ArrayList<>();

	public int columnCount() {
		return columnNames.size();
	}
}
