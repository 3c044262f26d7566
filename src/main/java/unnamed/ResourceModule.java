package unnamed;

/** A module that contributes resources; configured by its class. */
public interface ResourceModule {
}
