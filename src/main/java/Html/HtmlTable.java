package Html;

/**
 * An HTML table shown by Swing labels: {@code toString()} gives "<html><table>...</table></html>".
 */
public class HtmlTable {

    private final Tag table = new Tag("table");

    /** A cell holding the text. */
    public Tag createCell(String text) {
        return new Tag("td").add(text);
    }

    /** A cell holding the text inside the given tags, e.g. "b" for bold. */
    public Tag createCell(String text, String... tags) {
        // The tags nest in the given order: text, "b", "i" gives <td><b><i>text</i></b></td>. With
        // no tags this is a plain cell.
        Tag cell = new Tag("td");
        Tag parent = cell;
        for (String t : tags) {
            Tag inner = new Tag(t);
            parent.add(inner);
            parent = inner;
        }
        parent.add(text);
        return cell;
    }

    /** A header cell (th). */
    public Tag createHeader(String text) {
        return new Tag("th").add(text);
    }

    public void addRow(Tag... cells) {
        Tag row = new Tag("tr");
        for (Tag c : cells)
            row.add(c);
        table.add(row);
    }

    public Tag getTable() {
        return table;
    }

    @Override
    public String toString() {
        // The same table is wrapped on each call, so rows added later show up in the next string.
        return new Tag("html").add(table).toString();
    }
}
