/*
 * Each get pulls words until at least bitWidth bits are held, takes the lowest bitWidth bits as an
 * unsigned value and returns raw * scale + bias. A supplier made with a previous one starts from
 * that one's held bits and count.
 */
package unnamed;

import java.math.BigInteger;
import java.util.function.Supplier;

/** Reads integers of any bit width from a stream of words, least significant bits first; the bits left over at the end of a block carry on into the next. */
public class BitPackedSupplier extends LimitedSupplier {

	private final int bitWidth;
	private final Supplier<Number> words;
	private final int wordBits;
	private final double bias;
	private final double scale;
	private final BigInteger mask;
	private BigInteger accumulator;
	private int accumulatedBits;
	int carryBits;

	public BitPackedSupplier(int bitWidth, Supplier<Number> words, int count, int wordBits, BitPackedSupplier previous,
			double bias, double scale) {
		super(words, count);
		this.bitWidth = bitWidth;
		this.words = words;
		this.wordBits = wordBits;
		this.bias = bias;
		this.scale = scale;
		// Mask of the low bitWidth bits, e.g. 0b111 for width 3.
		this.mask = BigInteger.ONE.shiftLeft(bitWidth).subtract(BigInteger.ONE);
		if (previous != null) {
			accumulator = previous.accumulator;
			accumulatedBits = previous.accumulatedBits;
		} else {
			accumulator = BigInteger.ZERO;
			accumulatedBits = 0;
		}
		carryBits = accumulatedBits;
	}

	@Override
	public Number get() {
		// Width 12 with 8-bit words takes two words (16 bits), returns the low 12 and keeps 4 for
		// the next call.
		while (accumulatedBits < bitWidth) {
			Number word = words.get();
			BigInteger bits = word instanceof BigInteger ? (BigInteger) word
					: BigInteger.valueOf(word.longValue()).and(BigInteger.ONE.shiftLeft(wordBits).subtract(BigInteger.ONE));
			accumulator = accumulator.or(bits.shiftLeft(accumulatedBits));
			accumulatedBits += wordBits;
		}
		long raw = accumulator.and(mask).longValue();
		accumulator = accumulator.shiftRight(bitWidth);
		accumulatedBits -= bitWidth;
		// carryBits tells how many held bits are left after this value.
		carryBits = accumulatedBits;
		return raw * scale + bias;
	}
}
