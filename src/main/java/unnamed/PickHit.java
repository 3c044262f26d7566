package unnamed;

/** The part of an item under the pointer: its kind, where it was picked and its index among the item's parts. */
public class PickHit {

	public final HitKind kind;
	public final HitScope scope;
	public final int index;

	public PickHit(HitKind kind, HitScope scope, int index) {
		this.kind = kind;
		this.scope = scope;
		this.index = index;
	}
}
