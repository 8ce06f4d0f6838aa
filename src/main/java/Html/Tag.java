package Html;

import java.util.ArrayList;

/**
 * An HTML element: name, attributes and children (escaped text or other tags).
 */
public class Tag {

    private final String name;
    private final ArrayList<Attribute> attributes = new ArrayList<>();
    /**
     * Text children are stored already escaped. Tag children render themselves when toString runs.
     */
    private final ArrayList<Object> children = new ArrayList<>();

    public Tag(String name) {
        this.name = name;
    }

    /** Appends text; the characters HTML treats specially are escaped. */
    public Tag add(String text) {
        children.add(escape(text));
        return this;
    }

    public Tag add(Tag tag) {
        children.add(tag);
        return this;
    }

    public void addAttribute(Attribute a) {
        attributes.add(a);
    }

    /** Replaces the attributes with one CSS style, e.g. "color:#808080;". */
    public void setAttributes(String style) {
        attributes.clear();
        addAttribute(new Attribute("style", style));
    }

    /**
     * Null gives empty text. & is replaced first so that the &lt; and &gt; added afterwards are
     * not escaped twice. Quotes are left as they are.
     */
    public static String escape(String s) {
        if (s == null)
            return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("<").append(name);
        for (Attribute a : attributes)
            b.append(' ').append(a);
        b.append('>');
        for (Object c : children)
            b.append(c);
        return b.append("</").append(name).append('>').toString();
    }
}
