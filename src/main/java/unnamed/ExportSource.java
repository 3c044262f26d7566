package unnamed;

/** Something whose site items can be exported: its catalog holds them. */
public interface ExportSource {

	Catalog getCatalog();
}
