package util;

/**
 *
 * Very simple linear congruential random-number generator.
 * <p>
 *
 * The default constructor sets the seed to the system clock time
 * in milliseconds.
 * <p>
 *
 * An instance of this class does no synchronization, so if it is used
 * in a thread-shared manner, you should use some external
 * synchronization.
 * <p>
 *
 * nextInt can return any possible int, positive or negative,
 * nextInt(int) returns nextInt() modulo the parameter,
 * and nextFloat returns a floating-point number from 0.0 up to
 * but not including 1.0.
 * <p>
 */
public class SimpleRandom {

    private long seed;

    /**
       Create a new SimpleRandom, with the seed initialized to
       the current time in milliseconds since the epoch.
       */
    public SimpleRandom() {
	setSeed();
    }

    /**
       Create a new SimpleRandom, with the seed set to the given value.
       */
    public SimpleRandom(long seed) {
	setSeed(seed);
    }

    /**
       Set the seed to its default value: the number of
       milliseconds since the epoch, as provided by the system clock.
       */
    public void setSeed() {
	setSeed(System.currentTimeMillis());
    }

    /**
       Set the seed to the given value.
       */
    public void setSeed(long seed) {
	this.seed = seed;
    }

    // Core linear congruence step: advances the 48-bit seed.
    private final void next() {
	// Multiplier and increment of java.util.Random, kept to 48 bits.
	seed = (seed * 0x5DEECE66DL + 0xBL) & ((1L << 48) - 1);
    }

    /**
       Get the next pseudo-random integer, which may be any int value.
       */
    public final int nextInt() {
        next();
        // Takes the top 32 of the 48 bits, where the low bits are weakest.
        return (int)(seed >> 16);
    }

    /**
       Get the next pseudo-random integer modulo the given range; the
       result has the sign of nextInt().
       */
    public final int nextInt(int range) {
	// Java's % keeps the dividend's sign, so nextInt(10) lies in -9..9. A range of 0 throws
	// ArithmeticException.
	return nextInt() % range;
    }
    
    /**
       Get the next pseudo-random non-negative integer, from the range
       [0,...,2^31-1].
       */
    public final int nextUnsigned() {
        next();
        // Clearing the sign bit keeps the result at or above 0, so the modulo below is never
        // negative.
        return (int)((seed >> 16) & 0x7FFFFFFF);
    }

    /**
       Get the next pseudo-random non-negative integer modulo the given range.
       */
    public final int nextUnsigned(int range) {
	return nextUnsigned() % range;
    }

    /**
       Get the next pseudo randomly generated float value between 0.0 and 1.0.
       */
    public final float nextFloat() {
        next();
        // Uses the top 24 of the 48 bits over 2^24: 0 gives 0.0 and 0xFFFFFF gives about
        // 0.99999994, never 1.0.
        return (int)(seed >> 24) / 16777216.0f;
    }

    /**
       Get the next pseudo randomly generated float value between zero and the 
       given range.
       */
    public final float nextFloat(float range) {
        return nextFloat() * range;
    }
}
