/*
 * Holds an array of four attribute resource ids, with named constants for indexes 0 to 3 into it.
 */
package resources;

public abstract class AttrIds {
    public static final int FIRST_INDEX = 0;
    public static final int SECOND_INDEX = 1;
    public static final int THIRD_INDEX = 2;
    public static final int FOURTH_INDEX = 3;
    public static final int[] attrs;

    static {
        attrs = new int[]{2130968657, 2130969185, 2130969326, 2130970182};
    }
}
