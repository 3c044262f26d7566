package unnamed;

/** Owner of a bit-set scan: its visitors publish their results into {@link #scanState}. */
public class Session {

	final ScanStateBase scanState = new ScanStateBase(this);
}
