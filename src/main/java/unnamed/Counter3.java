package unnamed;

/** A counter of events (items skipped, found ...). */
public class Counter3 {

	private int count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void increment() {
		count++;
	}
}
