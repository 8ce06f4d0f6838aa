package SyriNia.Options;

import Java.PropertyEditor.PropertiesDialog;
import Java.PropertyEditor.Property;

import STAM.Bundle;

import java.awt.Window;
import java.util.ArrayList;

/**
 * When the server makes the backup copy: every so many days at the given hour and minute.
 */
public class BackupSchedulerEditor extends PropertiesDialog {

    public BackupSchedulerEditor(Window owner) {
        super(owner, Bundle.getString("KopiaZapasowa_harmonogram"));
    }

    @Override
    protected void addProperties(ArrayList<Property> list) {
        // The numbers read as default, lowest and highest; the defaults give every day at 02:00.
        list.add(integer("Backup_interval_days", Bundle.getString("Co_ile_dni"), 1, 1, 365));
        list.add(integer("Backup_hour", Bundle.getString("Godzina"), 2, 0, 23));
        list.add(integer("Backup_minute", Bundle.getString("Minuta"), 0, 0, 59));
    }
}
