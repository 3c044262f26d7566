/*
 * Contract for testing given parts and building a PooledComponent from a ComponentFactory.
 */
package unnamed;

public interface Invoker {
    public boolean test(Object... invokerParts);
    public PooledComponent invoke(ComponentFactory pool, Object... parts);
}
