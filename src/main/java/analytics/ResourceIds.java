/*
 * Holds fixed groups of int ids as public static arrays, one array per named group, with no
 * methods or lookup logic.
 */
package analytics;

/**
 * Abstract with only static members, so it is used without creating an instance.
 */
public abstract class ResourceIds {

    /**
     * Sixteen entries, listed in ascending numeric order.
     */
    public static final int[] playerAttributeIds = new int [] {
            2130968617,
            2130968620,
            2130968622,
            2130969055,
            2130969112,
            2130969385,
            2130969386,
            2130969689,
            2130969767,
            2130969835,
            2130969858,
            2130969889,
            2130970179,
            2130970180,
            2130970181,
            2130970183,
    };

    public static final int[] bannerAttributeIds = new int[] {
            2130970102,
    };

    public static final int[] frameAttributeIds = new int[] {
            16843049,
            2130970156,
            2130970162
    };

    public static final int[] textAttributeIds = new int[] {
            2130970158,
            2130970159,
    };

    public static final int[] toolbarAttributeIds = new int[] {
            16843028,
            16843029
    };

    public static final int[] gridAttributeIds = new int[] {
            2130970155,
            2130970160,
    };

    public static final int[] cardAttributeIds = new int[] {
            2130970161,
    };

    public static final int[] chipAttributeIds = new int[] {
            2130970157,
    };
}
