package unnamed;

/** The lighting of a model: how far its lights reach. */
public class LightingSettings {

	private double range = 100;

	public double getRange() {
		return range;
	}

	public void setRange(double range) {
		this.range = range;
	}
}
