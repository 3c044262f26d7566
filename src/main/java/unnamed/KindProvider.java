package unnamed;

/** A patch provider: the kind of model it shows, and the kind it gives an element. */
public interface KindProvider {

	ModelKind getKind();

	/** The kind {@code setting} takes under this provider. */
	default ModelKind resolveKind(KindSetting setting) {
		return setting.getKind() == getKind() ? getKind() : ModelKind.NONE;
	}
}
