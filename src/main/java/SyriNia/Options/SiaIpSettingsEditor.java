package SyriNia.Options;

import Java.PropertyEditor.PropertiesDialog;
import Java.PropertyEditor.Property;

import STAM.Bundle;

import java.awt.Window;
import java.util.ArrayList;

/**
 * Server settings of the SIA IP receiver: on / off, the port it listens on, the encryption key
 * and the accepted clock difference of the messages.
 */
public class SiaIpSettingsEditor extends PropertiesDialog {

    public SiaIpSettingsEditor(Window owner) {
        super(owner, Bundle.getString("Ustawienia_SiaIp"));
    }

    @Override
    protected void addProperties(ArrayList<Property> list) {
        list.add(bool("SiaIp_enabled", Bundle.getString("Wlaczona"), false));
        // Default port 5000, limited to the valid TCP range 1..65535.
        list.add(integer("SiaIp_port", Bundle.getString("Port"), 5000, 1, 65535));
        list.add(text("SiaIp_key", Bundle.getString("Klucz_szyfrowania"), ""));
        // Seconds from 0 to 3600; default 60.
        list.add(integer("SiaIp_time_tolerance", Bundle.getString("Tolerancja_czasu_s"), 60, 0, 3600));
    }
}
