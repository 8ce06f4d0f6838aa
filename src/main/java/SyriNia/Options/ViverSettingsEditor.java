package SyriNia.Options;

import Java.PropertyEditor.PropertiesDialog;
import Java.PropertyEditor.Property;

import STAM.Bundle;

import java.awt.Window;
import java.util.ArrayList;

/**
 * Server settings of the video verification (Viver): on / off, address and port of the video
 * service.
 */
public class ViverSettingsEditor extends PropertiesDialog {

    public ViverSettingsEditor(Window owner) {
        super(owner, Bundle.getString("Weryfikacja_wideo"));
    }

    @Override
    protected void addProperties(ArrayList<Property> list) {
        list.add(bool("Viver_enabled", Bundle.getString("Wlaczona"), false));
        // The default is the local machine.
        list.add(text("Viver_address", Bundle.getString("Adres_serwera"), "127.0.0.1"));
        // Default port 8080, limited to 1..65535.
        list.add(integer("Viver_port", Bundle.getString("Port"), 8080, 1, 65535));
    }
}
