package unnamed;

/** A component taken from a {@link ComponentFactory} by an {@link Invoker}. */
public interface PooledComponent extends Component3 {
}
