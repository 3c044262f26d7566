package unnamed;

/** A mutable double, for lambdas that keep a running value. */
public class DoubleHolder {

	private double value;

	public DoubleHolder(double value) {
		this.value = value;
	}

	public double get() {
		return value;
	}

	public void set(double value) {
		this.value = value;
	}
}
