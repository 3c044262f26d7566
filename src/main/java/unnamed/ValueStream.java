package unnamed;

import java.math.BigInteger;
import java.util.function.Supplier;

/**
 * Values of any bit width packed, lowest bits first, into unsigned words of 8 to 64 bits; each raw value is scaled
 * and biased.
 * Bits left over at the end of one buffer begin the first value of the next one.
 */
public class ValueStream extends ValueSource {

    private final int bitWidth;
    private final Supplier<Number> nextWord;
    private final int wordBits;
    private final double bias;
    private final double scale;
    private BigInteger bits;
    int remainingBits;

    public ValueStream(int bitWidth, Supplier<Number> nextWord, int count, int wordBits, ValueStream previous, double bias, double scale) {
        super(null, count);
        this.bitWidth = bitWidth;
        this.nextWord = nextWord;
        this.wordBits = wordBits;
        this.bias = bias;
        this.scale = scale;
        this.bits = previous == null ? BigInteger.ZERO : previous.bits;
        this.remainingBits = previous == null ? 0 : previous.remainingBits;
    }

    @Override
    protected Number value() {
        while (remainingBits < bitWidth) {
            Number word = nextWord.get();
            BigInteger value = word instanceof BigInteger ? (BigInteger) word : BigInteger.valueOf(word.longValue());
            bits = bits.or(value.and(mask(wordBits)).shiftLeft(remainingBits));
            remainingBits += wordBits;
        }
        long raw = bits.and(mask(bitWidth)).longValue();
        bits = bits.shiftRight(bitWidth);
        remainingBits -= bitWidth;
        return raw * scale + bias;
    }

    private static BigInteger mask(int width) {
        return BigInteger.ONE.shiftLeft(width).subtract(BigInteger.ONE);
    }
}
