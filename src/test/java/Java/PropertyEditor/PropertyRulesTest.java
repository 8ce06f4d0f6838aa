/*
 * Checks two rules of property editing. Edits mark the owning PropertiesModel dirty until apply
 * copies the edited value into the property. A BoolStamServer property takes its starting value
 * from the entry PropertiesDAO holds under its key, and apply writes it back there.
 */
package Java.PropertyEditor;

import DAO.PropertiesDAO;

import STAM.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PropertyRulesTest {

    @Test
    public void editingMakesTheModelDirtyAndApplyTakesTheValueAndCleansIt() {
        // Anonymous subclasses supply getEditor. This test only edits values and never asks for an
        // editor.
        Property<Integer> a = new Property<Integer>("a", "A", 1) {
            public InplacePropertyEditor getEditor() {
                return new IntegerPropertyEditor(this);
            }
        };
        Property<String> b = new Property<String>("b", "B", "x") {
            public InplacePropertyEditor getEditor() {
                return new TextPropertyEditor(this);
            }
        };
        PropertiesModel m = new PropertiesModel();
        m.addSet("set", new ArrayList<>(Arrays.asList(a, b)));
        List<Object> dirty = new ArrayList<>();
        // Records each event's new value. The expected list [true, false] means one event when a's
        // edit makes the model dirty and one when apply cleans it. b's edits to y and back to x
        // add nothing.
        m.addPropertyChangeListener(e -> dirty.add(e.getNewValue()));
        a.setEditedValue(2);
        b.setEditedValue("y");
        // b returns to its original x, so only a differs. After a's apply the model is clean,
        // although b itself is never applied.
        b.setEditedValue("x");
        assertTrue(m.isDirty());
        a.apply();
        assertEquals(Integer.valueOf(2), a.getValue());
        assertFalse(m.isDirty());
        assertEquals(Arrays.asList(true, false), dirty);
    }

    @Test
    public void serverBooleanStartsFromTheServerAndApplyStoresIt() throws Exception {
        StandIn.admin();
        String key = "Test_property_rule";
        try {
            Property.BoolStamServer p = new Property.BoolStamServer(key, key, false);
            assertFalse(p.getValue());
            p.setEditedValue(true);
            p.apply();
            assertEquals("true", new PropertiesDAO().get(key, ""));
            // A fresh instance whose default is false still reads true, so the value comes from
            // the stored entry rather than from the constructor argument.
            assertTrue(new Property.BoolStamServer(key, key, false).getValue());
        } finally {
            // The key is removed even after a failure, so the next run starts again from the false
            // default.
            new PropertiesDAO().remove(key);
        }
    }
}
