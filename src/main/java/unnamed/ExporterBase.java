package unnamed;

/** Base of the model exporters. */
public abstract class ExporterBase {
}
