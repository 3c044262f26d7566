package unnamed;

import java.util.function.Function;

/** A node of a measured spatial tree: its owner, its state and its value (the volume of its block). */
public class Feature2 extends BaseDockable {
    private Measurable measure;
    private byte state;
    private double value;

    public Feature2(Block block) {
        super(block);
    }

    public static Function<Block, Feature2> defaultFactory() {
        return Feature2::new;
    }

    public void setMeasure(Measurable measure) {
        this.measure = measure;
    }

    public void setState(byte state) {
        this.state = state;
    }

    /** Recomputes the value from the block. */
    public void update() {
        final Block b = getBlock(true);
        value = Block.isValid(b) ? b.getSizeX() * b.getSizeY() * b.getSizeZ() : 0.0D;
    }

    public double getValue() {
        return value;
    }
}
