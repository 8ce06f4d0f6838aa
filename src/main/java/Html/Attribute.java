package Html;

/**
 * One attribute of a tag, kept as its source text, e.g. {@code style='color:#808080;'}.
 */
public class Attribute {

    private final String text;

    public Attribute(String text) {
        this.text = text;
    }

    public Attribute(String name, String value) {
        // The value sits in single quotes, so its quotes become &#39;. The value must not be null.
        this(name + "='" + value.replace("'", "&#39;") + "'");
    }

    @Override
    public String toString() {
        return text;
    }
}
