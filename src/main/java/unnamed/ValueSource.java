package unnamed;

import java.util.function.Supplier;

/** The values of one field read one by one from a buffer: a supplier of the next value and how many there are. */
public class ValueSource {

    private final Supplier<Number> supplier;
    private final int count;
    private int read;

    public ValueSource(Supplier<Number> supplier, int count) {
        this.supplier = supplier;
        this.count = count;
    }

    public boolean hasNext() {
        return read < count;
    }

    public Number next() {
        read++;
        return value();
    }

    protected Number value() {
        return supplier.get();
    }
}
