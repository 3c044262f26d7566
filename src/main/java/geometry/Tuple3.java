package geometry;

/** Three float components, as read from a float point or vector. */
public interface Tuple3 {

    float getX();

    float getY();

    float getZ();
}
