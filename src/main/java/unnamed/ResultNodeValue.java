package unnamed;

/** A row of the results tab: the result's name and its data. */
public class ResultNodeValue implements Exportable {
	private final String name;
	private final Data data;

	public ResultNodeValue(String name, Data data) {
		this.name = name;
		this.data = data;
	}

	public String getName() {
		return name;
	}

	public Data getData() {
		return data;
	}
}
