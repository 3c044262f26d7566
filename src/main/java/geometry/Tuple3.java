package geometry;

/** Three float components, as read from a float point or vector. */
public interface Tuple3 {

    float getX();

    float getY();

    float getZ();

    default Point32 toPoint32() {
        return new Point32(getX(), getY(), getZ());
    }
}
