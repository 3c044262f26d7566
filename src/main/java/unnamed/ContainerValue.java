package unnamed;

/** A value of the main tree that holds rows rather than being one (a group of rows). */
public interface ContainerValue extends Exportable {
}
