package random;

import java.util.Random;

/**
 * <p>
 * Simple abstract implementation of the RandomBase class which expects
 * an implementation to provide a java random object via `getRandom`
 * </p>
 */
public abstract class AbstractRandom extends RandomBase {
    /**
     * Every method delegates here, so the subclass fixes the source and its seeding.
     */
    public abstract Random getRandom();

    @Override
    public int nextBounded(int exclusive_upper_bound) {
        // Draws from the full int range and leaves applying the bound to RandomMath.combine.
        int next_value = getRandom().nextInt();
        return RandomMath.combine(next_value, exclusive_upper_bound);
    }

    @Override
    public float nextFloat() {
        return getRandom().nextFloat();
    }

    @Override
    public int nextInt() {
        return getRandom().nextInt();
    }

    @Override
    public int nextInt(int bound) {
        // java.util.Random throws IllegalArgumentException unless bound is positive.
        return getRandom().nextInt(bound);
    }


    @Override
    public long nextLong() {
        return getRandom().nextLong();
    }
}
