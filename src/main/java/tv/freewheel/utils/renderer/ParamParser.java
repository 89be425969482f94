/*
 * Looks up prefixed parameter names in the renderer context and turns their values into booleans.
 */
package tv.freewheel.utils.renderer;

import tv.freewheel.renderers.interfaces.IRendererContext;

/**
 * Reads a renderer's parameters, each named with the parser's prefix before its name.
 */
public class ParamParser {
    private final IRendererContext context;
    private final String prefix;

    public ParamParser(IRendererContext context, String prefix) {
        this.context = context;
        // A null prefix means names are looked up unchanged.
        this.prefix = prefix == null ? "" : prefix;
    }

    /** "true"/"yes"/"1" and "false"/"no"/"0" (any case); anything else gives the default. */
    public boolean parseBoolean(String name, boolean defaultValue) {
        Object value = context.getParameter(prefix + name);
        if (value instanceof Boolean) return (Boolean) value;
        if (value == null) return defaultValue;
        // Any value that is not a Boolean is read as text, trimmed and lowercased with the root
        // locale so the result does not depend on the device language. " YES " gives true, an
        // Integer 0 gives false, and "2" gives the default.
        String text = value.toString().trim().toLowerCase(java.util.Locale.ROOT);
        if (text.equals("true") || text.equals("yes") || text.equals("1")) return true;
        if (text.equals("false") || text.equals("no") || text.equals("0")) return false;
        return defaultValue;
    }
}
