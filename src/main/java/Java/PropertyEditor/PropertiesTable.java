/*
 * Shows a PropertiesModel and edits its values. getCellRenderer and getCellEditor are asked per
 * cell and build objects from that row's Property: title rows bold on the panel colour, Boolean
 * values as a shared check box, other values as text. Editing wraps the property's
 * InplacePropertyEditor in PropertyCellEditor, which writes into the property only when the editor
 * accepts its input, while a property with a custom editor class opens a window on click instead.
 * Row indexes go through convertRowIndexToModel, so a sorted table keeps rows matched to their
 * properties.
 */
package Java.PropertyEditor;

import java.awt.Component;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractCellEditor;
import javax.swing.AbstractButton;
import javax.swing.InputVerifier;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Table of a PropertiesModel: name and value columns; set titles in bold; edited values not yet
 * applied in bold. A value is edited in place by its property's editor; a row with a custom
 * editor opens that window on a click on its value.
 */
public class PropertiesTable extends JTable {

    private final DefaultTableCellRenderer textRenderer = new DefaultTableCellRenderer();
    private final JCheckBox checkRenderer = new JCheckBox();

    public PropertiesTable() {
        setRowHeight(22);
        checkRenderer.setHorizontalAlignment(JCheckBox.CENTER);
        checkRenderer.setOpaque(true);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int row = rowAtPoint(e.getPoint());
                // Only clicks in the value column count; title rows give null from getProperty and
                // are ignored.
                if (row >= 0 && columnAtPoint(e.getPoint()) == 1) {
                    Property p = getProperty(row);
                    if (p != null && p.getCustomPropertyEditor() != null)
                        openCustomEditor(p);
                }
            }
        });
    }

    public void setPropertiesModel(PropertiesModel model) {
        setModel(model);
    }

    private Property getProperty(int row) {
        if (!(getModel() instanceof PropertiesModel))
            return null;
        // The view row is mapped to the model row before the lookup, so a sorted or filtered table
        // still finds the right property.
        Object r = ((PropertiesModel) getModel()).getRow(convertRowIndexToModel(row));
        return r instanceof Property ? (Property) r : null;
    }

    private void openCustomEditor(Property p) {
        try {
            // The custom editor class needs a public constructor taking the owner Window and must
            // be a Window; otherwise the failure is logged under the property's key and nothing
            // opens.
            Window w = (Window) p.getCustomPropertyEditor().getConstructor(Window.class)
                    .newInstance(SwingUtilities.getWindowAncestor(this));
            w.setLocationRelativeTo(this);
            w.setVisible(true);
        } catch (ReflectiveOperationException | ClassCastException ex) {
            Logger.getLogger(PropertiesTable.class.getName()).log(Level.SEVERE, p.getKey(), ex);
        }
    }

    /** The text of the edited value, as its editor shows it. */
    static String getText(Property p) {
        Object v = p.getEditedValue();
        // A Locale is shown in its own language, e.g. the German locale as "Deutsch".
        if (v instanceof Locale)
            return ((Locale) v).getDisplayLanguage((Locale) v);
        // For non-text values without a custom editor, a fresh editor is built only to read a
        // combo box's selected entry text; in every other case the value's toString is shown.
        InplacePropertyEditor ed = v instanceof String || p.getCustomPropertyEditor() != null ? null : p.getEditor();
        if (ed instanceof JComboBox && ((JComboBox) ed).getSelectedItem() != null)
            return ((JComboBox) ed).getSelectedItem().toString();
        return v == null ? "" : v.toString();
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        if (!(getModel() instanceof PropertiesModel))
            return super.getCellRenderer(row, column);
        // A new renderer on each call that reuses the two shared components; the table paints one
        // cell at a time, so sharing them is enough.
        return new TableCellRenderer() {
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                    boolean hasFocus, int row, int column) {
                Property p = getProperty(row);
                Object shown = value;
                if (p != null && column == 1) {
                    // A Boolean value shows as the shared check box with the selection colour on a
                    // selected row; the bold marking of unapplied edits does not reach it.
                    if (p.getEditedValue() instanceof Boolean) {
                        checkRenderer.setSelected((Boolean) p.getEditedValue());
                        checkRenderer.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
                        return checkRenderer;
                    }
                    shown = getText(p);
                }
                Component c = textRenderer.getTableCellRendererComponent(table, shown, isSelected, hasFocus, row, column);
                // Title rows are always bold; a value cell is bold while its edit is unapplied,
                // e.g. after changing 30 to 45 and before Apply.
                boolean bold = p == null || (column == 1 && p.isDirty());
                c.setFont(table.getFont().deriveFont(bold ? Font.BOLD : Font.PLAIN));
                // Font and background are set on every call because textRenderer is shared and
                // would otherwise keep the previous cell's look.
                if (p == null && !isSelected)
                    c.setBackground(UIManager.getColor("Panel.background"));
                else if (!isSelected)
                    c.setBackground(table.getBackground());
                return c;
            }
        };
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        Property p = getProperty(row);
        if (p == null || column != 1)
            return super.getCellEditor(row, column);
        // A new cell editor for each editing session, holding the row's property.
        return new PropertyCellEditor(p);
    }

    /**
     * Cell editor around the property's editor: stopping refuses a value that the input verifier
     * refuses or that the editor cannot take (then the editing goes on).
     */
    private static class PropertyCellEditor extends AbstractCellEditor implements TableCellEditor {

        private final Property property;
        private InplacePropertyEditor editor;

        PropertyCellEditor(Property property) {
            this.property = property;
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // Each start of editing builds a new editor component from the property's current
            // edited value.
            editor = property.getEditor();
            JComponent c = editor.getComponent();
            ActionListener stop = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    stopCellEditing();
                }
            };
            // Buttons and combo boxes end editing on their own action, so one tick or pick is
            // stored at once; text fields are stopped by the table as usual.
            if (c instanceof AbstractButton)
                ((AbstractButton) c).addActionListener(stop);
            else if (c instanceof JComboBox)
                ((JComboBox) c).addActionListener(stop);
            return c;
        }

        public Object getCellEditorValue() {
            // The cell value is the Property itself, whose edited value stopCellEditing has
            // already set through getEditorValue.
            return property;
        }

        @Override
        public boolean stopCellEditing() {
            if (editor != null) {
                JComponent c = editor.getComponent();
                InputVerifier v = c.getInputVerifier();
                // The component's verifier is asked first, e.g. the IntegerVerifier range on an
                // integer field.
                if (v != null && !v.verify(c))
                    return false;
                try {
                    // getEditorValue writes into the property, so a runtime exception such as
                    // NumberFormatException for "12a" refuses the text and leaves the property as
                    // it was.
                    editor.getEditorValue();
                } catch (RuntimeException ex) {
                    return false;
                }
            }
            // Only after both checks pass do the table's listeners learn that editing stopped.
            return super.stopCellEditing();
        }
    }
}
