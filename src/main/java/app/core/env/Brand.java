package app.core.env;

/**
 * Has a single constant; its values are passed to fi.b_2.a once, when the class loads.
 */
public enum Brand
{
    WSL;

    private static final fi.a_2 lookup = fi.b_2.a(Brand.values());
}
