package unnamed;

import java.util.function.Predicate;

/** Keeps the candidates that lie within an element's amount (a distance) of its item. */
public class AmountFilter implements Predicate<Candidate> {

	private final AmountSetting setting;

	public AmountFilter(AmountSetting setting) {
		this.setting = setting;
	}

	@Override
	public boolean test(Candidate candidate) {
		Item item = setting.getHost();
		geometry.Point3 p = candidate.getPosition();
		return item != null && p != null && item.distanceTo(p.x, p.y, p.z) <= setting.getAmount();
	}
}
