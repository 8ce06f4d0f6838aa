package Util;

import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatterFactory;

/**
 * A javax.swing.text.MaskFormatter made in one call, whose install puts it on a field for good
 * (through a formatter factory, so focus changes keep it).
 */
public class MaskFormatter extends javax.swing.text.MaskFormatter {

    private MaskFormatter(String mask) throws ParseException {
        super(mask);
    }

    /** @param placeholder the character shown in the places not yet typed */
    public static MaskFormatter create(String mask, char placeholder) {
        try {
            MaskFormatter f = new MaskFormatter(mask);
            f.setPlaceholderCharacter(placeholder);
            // The value keeps the mask's literal characters, for example "12-345" rather than
            // "12345".
            f.setValueContainsLiteralCharacters(true);
            return f;
        } catch (ParseException ex) {
            // A malformed mask is treated as a programming error, so it is unchecked.
            throw new IllegalArgumentException(mask, ex);
        }
    }

    @Override
    public void install(JFormattedTextField field) {
        // Setting the factory makes the field call install again with this formatter already set.
        // That call reaches super.install, which ends the recursion.
        if (field != null && field.getFormatter() != this) {
            // Read before the factory is set, because installing the formatter replaces the
            // field's text.
            String text = field.getText();
            field.setFormatterFactory(new DefaultFormatterFactory(this));
            if (text != null && !text.isEmpty()) {
                try {
                    field.setValue(stringToValue(text));
                } catch (ParseException ex) {
                    // text that does not fit the mask is dropped; the placeholders show
                }
            }
            return;
        }
        super.install(field);
    }
}
