/*
 * Holds an attribute id array and the index of its entry.
 */
package app.shimmer;

public final class ShimmerIds {

    public static final int defaultIndex = 0;

    public static final int[] attrs = new int[]{
            2130903804
    };

}
