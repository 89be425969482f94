/*
 * Exposes one style resource id under the constant name theme.
 */
package resources;

public abstract class StyleIds {
    public static final int theme = 2131886080;
}
