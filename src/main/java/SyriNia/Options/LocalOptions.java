/*
 * A Swing panel that builds a grouped, editable table of client and server settings and writes the
 * changes back when Apply is pressed. init() fills one PropertiesModel through a series of builder
 * methods. Each builder adds a named group of Property objects, and their anonymous subclasses
 * decide where a value is read from, where apply() writes it, and which in-place editor edits it.
 * Client-side values go through StamProperties.getDefault(), and server-side values go through the
 * shared propertiesCache. The model's "dirty" event drives the Apply button; pressing it commits
 * any open cell edit, applies each dirty property, then saves StamProperties once.
 */
package SyriNia.Options;

import DAO.PropertiesDAO;

import Java.PropertyEditor.CheckBoxEditor;
import Java.PropertyEditor.ComboBoxEditor;
import Java.PropertyEditor.InplacePropertyEditor;
import Java.PropertyEditor.IntegerPropertyEditor;
import Java.PropertyEditor.PropertiesModel;
import Java.PropertyEditor.PropertiesTable;
import Java.PropertyEditor.Property;
import Java.PropertyEditor.TextPropertyEditor;

import STAM.Dokument;
import STAM.Factory;
import STAM.License;
import STAM.StamHelp;
import STAM.StamProperties;

import SyriNia.JMessage;

import Util.IntegerVerifier;
import Util.ObjectComboBox;

import XML.Lang;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.TableCellEditor;

/**
 * Holds the model and the cache for the panel's whole life. Because init() is public, a second
 * call replaces both fields with fresh instances and builds a new model with its own dirty
 * listener.
 */
public class LocalOptions extends javax.swing.JPanel {
    
    /**
     * Every group built by the builder methods is added to this one model, which the table
     * displays and apply() walks through.
     */
    private PropertiesModel propertiesModel;
    /**
     * Store for server-side settings. The overridden init() and apply() of many properties read
     * and write through it, so all those rows share its state.
     */
    private PropertiesDAO.Cached propertiesCache;
    
    /**
     * initComponents() must run first, because init() hands the model to jTable1 and toggles
     * jButtonApply, and both are created there. StamHelp.install attaches the help topic keyed
     * "config.server.settings" to this panel.
     */
    public LocalOptions() {
        initComponents();
        StamHelp.install(this, "config.server.settings");
        init();
    }
    
    /**
     * Rebuilds the whole model. The cache is created before any group is built because the init()
     * overrides of the server-side properties read propertiesCache.
     */
    public void init() {
        propertiesModel = new PropertiesModel();
        propertiesCache = new PropertiesDAO.Cached();
        
        // The calls below run in the order their groups reach addSet, so reordering them changes
        // the order of the groups in the model.
        propertiesLogEvents();
        propertiesTableFrame();
        propertiesLanguage();
        other();
        propertiesServer();
        propertiesBackup();
        
        // The database sync and StamView groups are added only when a license exists and reports
        // StamView enabled. A null license skips them instead of failing.
        License l = Factory.getDocument().getLicense();
        if(l != null && l.isStamViewEnabled())
            propertiesStamView();
        
        propertiesMultiEvents();
        
        ((PropertiesTable)jTable1).setPropertiesModel(propertiesModel);
        
        // Keeps the Apply button in step with the model, so the button is enabled exactly while
        // the model reports dirty. Only events named "dirty" are handled, and all others are
        // ignored.
        propertiesModel.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if(evt.getPropertyName().equals("dirty")) {
                    // The new value is unboxed directly, so a "dirty" event is expected to carry a
                    // non-null Boolean.
                    boolean dirty = (Boolean) evt.getNewValue();
                    Logger.getLogger(LocalOptions.class.getName()).log(Level.INFO, "dirty {0}", dirty);
                    jButtonApply.setEnabled(dirty);
                }
            }
        });
    }
    
    /**
     * Builds the event history group: font size, default history count and default filter count.
     * All three are integers read from and written to StamProperties.
     */
    private void propertiesLogEvents() {
        ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle");
        ArrayList<Property> list = new ArrayList<>();
        
        Property p;
        
        // Starts from the stored integer, or 16 when the key is absent, and apply() writes back
        // under the same key.
        p = new Property<Integer>("Log_events_font_size", bundle.getString("Czcionka"),
                StamProperties.getDefault().getInteger("Log_events_font_size", 16)) {
            
            @Override
            public void apply() {
                // After the base apply(), the value is stored in StamProperties and a change event
                // with the same key is fired, so listeners react before the panel's apply() calls
                // save().
                super.apply();
                StamProperties sp = StamProperties.getDefault();
                sp.setInteger(key, getEditedValue());
                sp.firePropertyChange(key, getEditedValue());
            }
            
            @Override
            public InplacePropertyEditor getEditor() {
                IntegerPropertyEditor editor = new IntegerPropertyEditor(this);
                // The verifier limits entries to the range StamProperties.FONT_MIN to
                // StamProperties.FONT_MAX.
                editor.setInputVerifier(new IntegerVerifier(StamProperties.FONT_MIN, StamProperties.FONT_MAX));
                return editor;
            }
        };
        list.add(p);

        // Falls back to 500 when no history limit is stored.
        p = new Property<Integer>("History_limit", bundle.getString("Domyslna_ilosc_zdarzen_historii"),
                StamProperties.getDefault().getInteger("History_limit", 500)) {

            @Override
            public void apply() {
                super.apply();
                StamProperties sp = StamProperties.getDefault();
                sp.setInteger(key, getEditedValue());
                sp.firePropertyChange(key, getEditedValue());
            }
            
            @Override
            public InplacePropertyEditor getEditor() {
                IntegerPropertyEditor editor = new IntegerPropertyEditor(this);
                // The range given to the verifier is 10 to 3000, so an entry of 5 or 5000 falls
                // outside it.
                editor.setInputVerifier(new IntegerVerifier(10, 3000));
                return editor;
            }
        };
        list.add(p);
        
        // Falls back to 300 when nothing is stored. It uses the same write-back, event and 10 to
        // 3000 range as the history limit.
        p = new Property<Integer>("Filter_limit", bundle.getString("Domyslna_ilosc_zdarzen_filtru"),
                StamProperties.getDefault().getInteger("Filter_limit", 300)) {

            @Override
            public void apply() {
                super.apply();
                StamProperties sp = StamProperties.getDefault();
                sp.setInteger(key, getEditedValue());
                sp.firePropertyChange(key, getEditedValue());
            }
            
            @Override
            public InplacePropertyEditor getEditor() {
                IntegerPropertyEditor editor = new IntegerPropertyEditor(this);
                editor.setInputVerifier(new IntegerVerifier(10, 3000));
                return editor;
            }
        };
        list.add(p);
        
        propertiesModel.addSet(bundle.getString("Historia_zdarzen"), list);
    }
    
    /**
     * Builds the state table group. The map view and map editor rows exist only when
     * Dokument.isPro() is true. The object size and empty-object rows are always present.
     */
    private void propertiesTableFrame() {
        ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle");
        ArrayList<Property> list = new ArrayList<>();

        Property p;
        
        if(Dokument.isPro()) {
         
            // The stored integer is shown as a checkbox that is true only when it equals
            // TABLE_VIEW_ABSOLUT. With nothing stored, the default TABLE_VIEW_FLOW gives false.
            p = new Property<Boolean>("Table_frame_view", bundle.getString("Widoczna_mapa"),
                    StamProperties.TABLE_VIEW_ABSOLUT == StamProperties.getDefault().getInteger("Table_frame_view", StamProperties.TABLE_VIEW_FLOW)) {

                @Override
                public void apply() {
                    super.apply();
                    StamProperties sp = StamProperties.getDefault();
                    // Maps the checkbox back to an integer: checked writes TABLE_VIEW_ABSOLUT and
                    // unchecked writes TABLE_VIEW_FLOW. Any other value stored earlier is replaced
                    // by one of these two on the first apply.
                    int v = getEditedValue() ? StamProperties.TABLE_VIEW_ABSOLUT : StamProperties.TABLE_VIEW_FLOW;
                    sp.setInteger(key, v);
                    sp.firePropertyChange(key, v);
                }
                
                @Override
                public InplacePropertyEditor getEditor() {
                    return new CheckBoxEditor(this);
                }
            };
            list.add(p);
            
            // The row shows the bundle text for "Edycja" in angle brackets. apply() writes nothing
            // of its own here, and the editing is done by SystemMapEditor, which is registered
            // just below.
            p = new Property<String>("AreaMap", bundle.getString("Mapa"), "<" + bundle.getString("Edycja") + ">") {

                @Override
                public void apply() {
                    super.apply();
                }
                
                @Override
                public InplacePropertyEditor getEditor() {
                    return new TextPropertyEditor(this);
                }
            };
            // The class object is passed rather than an instance, so the table decides when to
            // create the map editor.
            p.setCustomPropertyEditor(SystemMapEditor.class);
            list.add(p);
        }
        
        // Falls back to TABLE_LED_BIG when no size mode is stored.
        p = new Property<Integer>("Table_frame_object_size_mode", bundle.getString("Rozmiar_obiektow"),
                StamProperties.getDefault().getInteger("Table_frame_object_size_mode", StamProperties.TABLE_LED_BIG)) {

            @Override
            public void apply() {
                super.apply();
                StamProperties sp = StamProperties.getDefault();
                sp.setInteger(key, getEditedValue());
                sp.firePropertyChange(key, getEditedValue());
            }
            
            @Override
            public InplacePropertyEditor getEditor() {
                ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle");
                // Offers three entries mapped to TABLE_LED_SMALL, TABLE_LED_MEDIUM and
                // TABLE_LED_BIG, each labelled from the bundle, and preselects the entry equal to
                // the edited value.
                ComboBoxEditor<Integer> editor = new ComboBoxEditor<>(this);
                ObjectComboBox<Integer> ob[] = new ObjectComboBox[] {
                    new ObjectComboBox<>(0, bundle.getString("Maly_rozmiar"), StamProperties.TABLE_LED_SMALL),
                    new ObjectComboBox<>(0, bundle.getString("Sredni_rozmiar"), StamProperties.TABLE_LED_MEDIUM),
                    new ObjectComboBox<>(0, bundle.getString("Duzy_rozmiar"), StamProperties.TABLE_LED_BIG),
                };
                ObjectComboBox selected = null;
                // Each entry is compared in the loop body before the increment clause adds it, so
                // all three are always added. If the edited value matches none of them, selected
                // stays null and nothing is preselected.
                for(int i=0 ; i<ob.length ; editor.addItem(ob[i]), i++)
                    if(ob[i].getObject().equals(getEditedValue()))
                        selected = ob[i];
                editor.setSelectedItem(selected);
                return editor;
            }
        };
        list.add(p);
        
        // Falls back to true, so empty objects are shown unless the setting is turned off.
        p = new Property<Boolean>("Table_frame_empty_object_visible", bundle.getString("Widoczne_puste_obiekty"),
                StamProperties.getDefault().getBoolean("Table_frame_empty_object_visible", true)) {

            @Override
            public void apply() {
                super.apply();
                StamProperties sp = StamProperties.getDefault();
                sp.setBoolean(key, getEditedValue());
                sp.firePropertyChange(key, getEditedValue());
            }
            
            @Override
            public InplacePropertyEditor getEditor() {
                return new CheckBoxEditor(this);
            }
        };
        list.add(p);
        
        propertiesModel.addSet(bundle.getString("Tablica_stanow"), list);
    }

    /**
     * Builds the server group. The three checkboxes are kept in propertiesCache as the strings
     * "true" or "false". The video verification and SiaIp rows open custom editors.
     */
    private void propertiesServer() {
        ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle");
        ArrayList<Property> list = new ArrayList<>();

        Property p;
        
        // The null initial value is replaced in init(), which reads the stored value from
        // propertiesCache.
        p = new Property<Boolean>("Arm_control", bundle.getString("Kontrola_stanow_czuwania"), null) {

            @Override
            protected void init() {
                // Boolean.parseBoolean gives true only for "true", ignoring case, so any other
                // cached text reads as false. "true" is the fallback handed to get when nothing is
                // cached.
                Boolean value = Boolean.parseBoolean((propertiesCache.get(key, "true").getValue()));
                setValue(value);
                setEditedValue(value);
            };
            
            @Override
            public void apply() {
                super.apply();
                // Stored as text through toString, which matches the parseBoolean read in init().
                propertiesCache.set(key, getEditedValue().toString());
            }
            
            @Override
            public InplacePropertyEditor getEditor() {
                // Overrides the checkbox editor so that switching the control off needs
                // confirmation, while switching it on does not.
                CheckBoxEditor editor = new CheckBoxEditor(this) {

                    @Override
                    public Property getEditorValue() {
                        // The dialog appears only when the box is cleared and the stored value is
                        // true, i.e. a true-to-false change. Checking the box, or clearing it when
                        // the stored value is already false, goes straight through.
                        if(!isSelected() && isSelected() != property.getValue().booleanValue()) {
                            ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle");
                            String title = bundle.getString("Potwierdzenie");
                            String message = bundle.getString("Czy_na_pewno_chcesz_wylaczyc_kontrole_stanow_czuwania");
                            // Only a result of 0 from JMessage.ShowMessage accepts the change. Any
                            // other answer leaves the edited value as it was, so the row keeps its
                            // previous edited state.
                            if(JMessage.ShowMessage(LocalOptions.this, title, message, JMessage.QUESTION) == 0)
                                property.setEditedValue(isSelected());
                        }
                        else
                            property.setEditedValue(isSelected());
                        // The property is returned in every branch, whether or not its edited
                        // value was changed.
                        return property;
                    }
                };
                return editor;
            }

        };
        list.add(p);
        
        // Follows the same read, write and confirmation rules as Arm_control, with its own
        // confirmation message.
        p = new Property<Boolean>("Test_control", bundle.getString("Kontrola_transmisji_testowych"), null) {

            @Override
            protected void init() {
                Boolean value = Boolean.parseBoolean((propertiesCache.get(key, "true").getValue()));
                setValue(value);
                setEditedValue(value);
            };
            
            @Override
            public void apply() {
                super.apply();
                propertiesCache.set(key, getEditedValue().toString());
            }
            
            @Override
            public InplacePropertyEditor getEditor() {
                CheckBoxEditor editor = new CheckBoxEditor(this) {

                    @Override
                    public Property getEditorValue() {
                        if(!isSelected() && isSelected() != property.getValue().booleanValue()) {
                            ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle");
                            String title = bundle.getString("Potwierdzenie");
                            String message = bundle.getString("Czy_na_pewno_chcesz_wylaczyc_kontrole_transmisji_testowych");
                            if(JMessage.ShowMessage(LocalOptions.this, title, message, JMessage.QUESTION) == 0)
                                property.setEditedValue(isSelected());
                        }
                        else
                            property.setEditedValue(isSelected());
                        return property;
                    }
                };
                return editor;
            }

        };
        list.add(p);
        
        // Unlike the two controls above, this flag falls back to "false" and is set without any
        // confirmation.
        p = new Property<Boolean>("Test_APS", bundle.getString("Obsluga_StamIRS"), null) {

            @Override
            protected void init() {
                Boolean value = Boolean.parseBoolean((propertiesCache.get(key, "false").getValue()));
                setValue(value);
                setEditedValue(value);
            };
            
            @Override
            public void apply() {
                super.apply();
                propertiesCache.set(key, getEditedValue().toString());
            }
            
            @Override
            public InplacePropertyEditor getEditor() {
                CheckBoxEditor editor = new CheckBoxEditor(this) {

                    @Override
                    public Property getEditorValue() {
                        property.setEditedValue(isSelected());
                        return property;
                    }
                };
                return editor;
            }

        };
        list.add(p);
        
        // Shows the bracketed "Edycja" label. apply() stores nothing itself, and
        // ViverSettingsEditor does the actual editing.
        p = new Property<String>("ViverSettings", bundle.getString("Weryfikacja_wideo"), "<" + bundle.getString("Edycja") + ">") {

            @Override
            public void apply() {
                super.apply();
            }
            
            @Override
            public InplacePropertyEditor getEditor() {
                return new TextPropertyEditor(this);
            }
        };
        p.setCustomPropertyEditor(ViverSettingsEditor.class);
        list.add(p);
        
        // Follows the same pattern as the video verification row, with SiaIpSettingsEditor as the
        // custom editor.
        p = new Property<String>("SiaIpSettings", bundle.getString("Ustawienia_SiaIp"), "<" + bundle.getString("Edycja") + ">") {

            @Override
            public void apply() {
                super.apply();
            }
            
            @Override
            public InplacePropertyEditor getEditor() {
                return new TextPropertyEditor(this);
            }
        };
        p.setCustomPropertyEditor(SiaIpSettingsEditor.class);
        list.add(p);

        propertiesModel.addSet(bundle.getString("Serwer"), list);
    }

    /**
     * Builds the backup group. It holds an enable flag handled by Property.BoolStamServer with a
     * false default, the source and destination folders kept in propertiesCache, and a schedule
     * row edited through BackupSchedulerEditor.
     */
    private void propertiesBackup() {
        ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle");
        ArrayList<Property> list = new ArrayList<>();

        Property p;
        
        p = new Property.BoolStamServer("Backup_enabled", bundle.getString("KopiaZapasowa_aktywna"), false);
        list.add(p);
        
        p = new Property<String>("Backup_src_path", bundle.getString("KopiaZapasowa_katalog_zrodlowy"), null) {

            @Override
            protected void init() {
                // Uses the cached source folder when one exists; otherwise it falls back to a
                // fixed default folder.
                String value = propertiesCache.get(key, "C:\\Program Files (x86)\\Acme\\STAM-2").getValue();
                setValue(value);
                setEditedValue(value);
            }
            
            @Override
            public void apply() {
                super.apply();
                // The text typed in the editor is stored unchanged under the same key.
                propertiesCache.set(key, getEditedValue().toString());
            }
            
            @Override
            public InplacePropertyEditor getEditor() {
                return new TextPropertyEditor(this);
            }
        };
        list.add(p);
        
        p = new Property<String>("Backup_dst_path", bundle.getString("KopiaZapasowa_katalog_docelowy"), null) {

            @Override
            protected void init() {
                // Falls back to a fixed destination folder when none is cached.
                String value = propertiesCache.get(key, "D:\\Backup STAM-2").getValue();
                setValue(value);
                setEditedValue(value);
            }
            
            @Override
            public void apply() {
                super.apply();
                propertiesCache.set(key, getEditedValue().toString());
            }
            
            @Override
            public InplacePropertyEditor getEditor() {
                return new TextPropertyEditor(this);
            }
        };
        list.add(p);
        
        p = new Property<String>("BackupScheduler", bundle.getString("KopiaZapasowa_harmonogram"), "<" + bundle.getString("Edycja") + ">") {

            @Override
            public void apply() {
                super.apply();
            }
            
            @Override
            public InplacePropertyEditor getEditor() {
                return new TextPropertyEditor(this);
            }
        };
        // The schedule row, like the other bracketed-label rows, has no storage in its own
        // apply(). BackupSchedulerEditor handles the editing.
        p.setCustomPropertyEditor(BackupSchedulerEditor.class);
        list.add(p);

        propertiesModel.addSet(bundle.getString("KopiaZapasowa"), list);
    }
    
    /**
     * Builds two groups in one method. Database sync holds an enable flag and a location; StamView
     * holds an enable flag plus host, port, login and password. All of these values are kept in
     * propertiesCache, and init() calls this method only when the license check passes.
     */
    private void propertiesStamView() {
        ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle");
        ArrayList<Property> listDataBaseSync = new ArrayList<>();
        ArrayList<Property> listStamView = new ArrayList<>();

        // Uses the same boolean read and write as the server flags, with "false" as the fallback
        // and no confirmation.
        Property dataBaseSyncEnabledProperty = new Property<Boolean>("DataBase_sync_enabled", bundle.getString("DataBaseSync_aktywna"), null) {

            @Override
            protected void init() {
                Boolean value = Boolean.parseBoolean((propertiesCache.get(key, "false").getValue()));
                setValue(value);
                setEditedValue(value);
            };
            
            @Override
            public void apply() {
                super.apply();
                propertiesCache.set(key, getEditedValue().toString());
            }
            
            @Override
            public InplacePropertyEditor getEditor() {
                CheckBoxEditor editor = new CheckBoxEditor(this) {

                    @Override
                    public Property getEditorValue() {
                        property.setEditedValue(isSelected());
                        return property;
                    }
                };
                return editor;
            }

        };
        listDataBaseSync.add(dataBaseSyncEnabledProperty);
        
        Property p;
        // The location is free text that is stored as typed.
        p = new Property<String>("DataBase_sync_path", bundle.getString("DataBaseSync_lokalizacja"), null) {

            @Override
            protected void init() {
                String value = propertiesCache.get(key, "").getValue();
                setValue(value);
                setEditedValue(value);
            }
            
            @Override
            public void apply() {
                super.apply();
                propertiesCache.set(key, getEditedValue().toString());
            }
            
            @Override
            public InplacePropertyEditor getEditor() {
                return new TextPropertyEditor(this);
            }
        };
        listDataBaseSync.add(p);
        
        // The enable flag falls back to "false" and is edited by a plain checkbox.
        Property stamViewEnabledProperty = new Property<Boolean>("StamView_enabled", bundle.getString("StamView_wlaczony"), null) {

            @Override
            protected void init() {
                Boolean value = Boolean.parseBoolean((propertiesCache.get(key, "false").getValue()));
                setValue(value);
                setEditedValue(value);
            };
            
            @Override
            public void apply() {
                super.apply();
                propertiesCache.set(key, getEditedValue().toString());
            }
            
            @Override
            public InplacePropertyEditor getEditor() {
                CheckBoxEditor editor = new CheckBoxEditor(this) {

                    @Override
                    public Property getEditorValue() {
                        property.setEditedValue(isSelected());
                        return property;
                    }
                };
                return editor;
            }

        };
        listStamView.add(stamViewEnabledProperty);
        
        p = new Property<String>("StamView_ip", bundle.getString("StamView_baza_ip"), null) {

            @Override
            protected void init() {
                // The host falls back to "localhost" when none is cached.
                String value = propertiesCache.get(key, "localhost").getValue();
                setValue(value);
                setEditedValue(value);
            }
            
            @Override
            public void apply() {
                super.apply();
                propertiesCache.set(key, getEditedValue().toString());
            }
            
            @Override
            public InplacePropertyEditor getEditor() {
                return new TextPropertyEditor(this);
            }
        };
        listStamView.add(p);
        
        p = new Property<String>("StamView_port", bundle.getString("StamView_baza_port"), null) {

            @Override
            protected void init() {
                // The port is held as a String rather than an Integer, so it is edited as text,
                // and "3306" is the fallback.
                String value = propertiesCache.get(key, "3306").getValue();
                setValue(value);
                setEditedValue(value);
            }
            
            @Override
            public void apply() {
                super.apply();
                propertiesCache.set(key, getEditedValue().toString());
            }
            
            @Override
            public InplacePropertyEditor getEditor() {
                return new TextPropertyEditor(this);
            }
        };
        listStamView.add(p);
        
        p = new Property<String>("StamView_login", bundle.getString("StamView_baza_login"), null) {

            @Override
            protected void init() {
                // The login follows the same cached-text pattern as the host and port.
                String value = propertiesCache.get(key, "admin").getValue();
                setValue(value);
                setEditedValue(value);
            }
            
            @Override
            public void apply() {
                super.apply();
                propertiesCache.set(key, getEditedValue().toString());
            }
            
            @Override
            public InplacePropertyEditor getEditor() {
                return new TextPropertyEditor(this);
            }
        };
        listStamView.add(p);
        
        p = new Property<String>("StamView_password", bundle.getString("StamView_baza_haslo"), null) {

            @Override
            protected void init() {
                String value = propertiesCache.get(key, "admin").getValue();
                setValue(value);
                setEditedValue(value);
            }
            
            @Override
            public void apply() {
                super.apply();
                propertiesCache.set(key, getEditedValue().toString());
            }
            
            @Override
            public InplacePropertyEditor getEditor() {
                return new TextPropertyEditor(this);
            }
        };
        listStamView.add(p);
        
        // The database sync group is added before the StamView group, which fixes their relative
        // order in the model.
        propertiesModel.addSet(bundle.getString("DataBaseSync"), listDataBaseSync);
        propertiesModel.addSet(bundle.getString("StamView"), listStamView);
    }

    private void propertiesNotifications() {
        ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle");
        ArrayList<Property> list = new ArrayList<>();

        Property enabledProperty = new Property<Boolean>("Notifications_enabled", bundle.getString("Powiadomienia_wlaczone"), null) {

            @Override
            protected void init() {
                Boolean value = Boolean.parseBoolean((propertiesCache.get(key, "false").getValue()));
                setValue(value);
                setEditedValue(value);
            };
            
            @Override
            public void apply() {
                super.apply();
                propertiesCache.set(key, getEditedValue().toString());
            }
            
            @Override
            public InplacePropertyEditor getEditor() {
                CheckBoxEditor editor = new CheckBoxEditor(this) {

                    @Override
                    public Property getEditorValue() {
                        property.setEditedValue(isSelected());
                        return property;
                    }
                };
                return editor;
            }

        };
        list.add(enabledProperty);
        
        Property portProperty = new Property<Integer>("Notifications_port", bundle.getString("Powiadomienia_port_uslugi"), null) {

            @Override
            protected void init() {
                Integer value = Integer.parseInt((propertiesCache.get(key, "3020").getValue()));
                setValue(value);
                setEditedValue(value);
            }
            
            @Override
            public void apply() {
                super.apply();
                propertiesCache.set(key, getEditedValue().toString());
            }
            
            @Override
            public InplacePropertyEditor getEditor() {
                IntegerPropertyEditor editor = new IntegerPropertyEditor(this);
                editor.setInputVerifier(new IntegerVerifier(1, 65535));
                return editor;
            }
        };
        list.add(portProperty);
        
        propertiesModel.addSet(bundle.getString("Powiadomienia"), list);
    }

    /**
     * Builds the multi-event guard group with an event count and a time value. Both are integers
     * kept in propertiesCache as text.
     */
    private void propertiesMultiEvents() {
        ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle");
        ArrayList<Property> list = new ArrayList<>();

        Property countP = new Property<Integer>("MultiEventGuard_count", bundle.getString("MultiEventGuard_ilosc_zdarzen"), null) {
            @Override
            protected void init() {
                // Integer.parseInt throws NumberFormatException if the cached text is not a plain
                // integer. "0" is the fallback when nothing is cached.
                Integer value = Integer.parseInt((propertiesCache.get(key, "0").getValue()));
                setValue(value);
                setEditedValue(value);
            }

            @Override
            public void apply() {
                super.apply();
                // Stored as the decimal text of the Integer, so init() can parse it back.
                propertiesCache.set(key, getEditedValue().toString());
            }

            @Override
            public InplacePropertyEditor getEditor() {
                IntegerPropertyEditor editor = new IntegerPropertyEditor(this);
                // The range given to the verifier is 0 to 65535.
                editor.setInputVerifier(new IntegerVerifier(0, 65535));
                return editor;
            }
        };
        list.add(countP);

        Property timeP = new Property<Integer>("MultiEventGuard_time", bundle.getString("MultiEventGuard_czas"), null) {
            @Override
            protected void init() {
                // Uses the same parsing, fallback of "0" and storage as the count.
                Integer value = Integer.parseInt((propertiesCache.get(key, "0").getValue()));
                setValue(value);
                setEditedValue(value);
            }

            @Override
            public void apply() {
                super.apply();
                propertiesCache.set(key, getEditedValue().toString());
            }

            @Override
            public InplacePropertyEditor getEditor() {
                IntegerPropertyEditor editor = new IntegerPropertyEditor(this);
                // Uses the same 0 to 65535 range as the count.
                editor.setInputVerifier(new IntegerVerifier(0, 65535));
                return editor;
            }
        };
        list.add(timeP);

        propertiesModel.addSet(bundle.getString("Kontrola_ilosc_zdarzen_z_obiektow"), list);
     }

    /**
     * Builds the "Inne" group of two client checkboxes kept in StamProperties.
     */
    private void other() {
        ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle");
        ArrayList<Property> list = new ArrayList<>();

        Property p;
        
        // Falls back to true when nothing is stored.
        p = new Property<Boolean>("Events_for_all", bundle.getString("Obsluga_przez_wszystkich"),
                StamProperties.getDefault().getBoolean("Events_for_all", true)) {

            @Override
            public void apply() {
                super.apply();
                // Unlike the event history and state table rows, this apply() fires no change
                // event. The value is only set and is persisted by the save() in the panel's
                // apply().
                StamProperties.getDefault().setBoolean(key, getEditedValue());
            }
            
            @Override
            public InplacePropertyEditor getEditor() {
                return new CheckBoxEditor(this);
            }
        };
        list.add(p);
        
        // Falls back to true and follows the same set-only apply as the row above.
        p = new Property<Boolean>("Sound_voice_enabled", bundle.getString("Dzwieki_z_lektorem"),
                StamProperties.getDefault().getBoolean("Sound_voice_enabled", true)) {

            @Override
            public void apply() {
                super.apply();
                StamProperties.getDefault().setBoolean(key, getEditedValue());
            }
            
            @Override
            public InplacePropertyEditor getEditor() {
                return new CheckBoxEditor(this);
            }
        };
        list.add(p);

        propertiesModel.addSet(bundle.getString("Inne"), list);
    }

    /**
     * Builds the language group. The server locale is kept in propertiesCache and the client
     * locale in StamProperties, and both rows use the same combo of supported locales.
     */
    private void propertiesLanguage() {
        ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle");
        ArrayList<Property> list = new ArrayList<>();

        Property p;
        
        // The server language comes from propertiesCache rather than from a fixed value, so the
        // null initial value is replaced in init().
        p = new Property<Locale>("Klient_language", bundle.getString("Serwer"), null) {

            @Override
            protected void init() {
                Locale value = propertiesCache.getServerLocale();
                setValue(value);
                setEditedValue(value);
            }
            
            @Override
            public void apply() {
                super.apply();
                // Written through the cache's own locale setter rather than a string key, so it
                // pairs with getServerLocale in init().
                propertiesCache.setServerLocale(getEditedValue());
            }
            
            @Override
            public InplacePropertyEditor getEditor() {
                // Each supported locale is listed under its language name in that locale itself;
                // for example, Locale.GERMAN appears as "Deutsch". The entry equal to the edited
                // value is preselected, and if none matches, nothing is selected.
                ComboBoxEditor<Locale> editor = new ComboBoxEditor<>(this);
                ObjectComboBox<Locale> selected = null;
                for(Locale locale : Lang.getAllLocaleSupported()) {
                    ObjectComboBox<Locale> ob = new ObjectComboBox<>(0, locale.getDisplayLanguage(locale), locale);
                    editor.addItem(ob);
                    if(locale.equals(getEditedValue()))
                        selected = ob;
                }
                editor.setSelectedItem(selected);
                return editor;
            }
        };
        list.add(p);
        
        // The client row takes its start value from StamProperties.getDefault().getLocale() and
        // writes back through setLocale.
        p = new Property<Locale>("Klient_language", bundle.getString("Klient"),
                StamProperties.getDefault().getLocale()) {

            @Override
            public void apply() {
                super.apply();
                // Persisted by the single save() in the panel's apply(), together with the other
                // StamProperties changes.
                StamProperties.getDefault().setLocale(getEditedValue());
            }
            
            @Override
            public InplacePropertyEditor getEditor() {
                ComboBoxEditor<Locale> editor = new ComboBoxEditor<>(this);
                ObjectComboBox<Locale> selected = null;
                for(Locale locale : Lang.getAllLocaleSupported()) {
                    ObjectComboBox<Locale> ob = new ObjectComboBox<>(0, locale.getDisplayLanguage(locale), locale);
                    editor.addItem(ob);
                    if(locale.equals(getEditedValue()))
                        selected = ob;
                }
                editor.setSelectedItem(selected);
                return editor;
            }
        };
        list.add(p);
        
        propertiesModel.addSet(bundle.getString("Jezyk"), list);
    }

    /**
     * Writes back only the properties marked dirty. Each property's own apply() decides where its
     * value goes: StamProperties for client settings, or propertiesCache for server-side
     * settings.
     */
    private void apply() {
        for(Property p : propertiesModel.getProperties()) {
            if(p.isDirty()) {
                // values are not logged, they may contain passwords
                Logger.getLogger(LocalOptions.class.getName()).log(Level.INFO,
                        "Dirty {0}", p.getLabel());
                p.apply();
            }
        }

        // A single save after the loop persists every StamProperties change made by the apply()
        // calls above. Values written to propertiesCache do not depend on this call.
        StamProperties.getDefault().save();
        // The button follows whatever dirty state the model reports after the apply() calls,
        // rather than being switched off unconditionally.
        jButtonApply.setEnabled(propertiesModel.isDirty());
    }

    /**
     * Commits an open cell edit so that its value reaches the property before apply() reads it. It
     * returns true when no cell is being edited. When the editor's stopCellEditing() refuses, it
     * returns false and the caller skips apply().
     */
    private boolean stopEditing() {
        TableCellEditor c = jTable1.getCellEditor();
        if(c == null)
            return true;
        return c.stopCellEditing();
    }
  
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        jButtonApply = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        // The field is typed as JTable but created as a PropertiesTable, which the cast in init()
        // depends on.
        jTable1 = new Java.PropertyEditor.PropertiesTable();

        setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        setLayout(new java.awt.BorderLayout());

        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle");
        jButtonApply.setText(bundle.getString("Zastosuj"));
        // Starts disabled; the model's dirty listener enables it once a value is edited.
        jButtonApply.setEnabled(false);
        jButtonApply.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonApplyActionPerformed(evt);
            }
        });
        jPanel1.add(jButtonApply);

        add(jPanel1, java.awt.BorderLayout.PAGE_END);

        // This two-column model is set only at construction. init() then passes propertiesModel to
        // the table through setPropertiesModel.
        jTable1.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null}
            },
            new String [] {
                "Title 1", "Title 2"
            }
        ));
        jScrollPane1.setViewportView(jTable1);

        add(jScrollPane1, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void jButtonApplyActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonApplyActionPerformed
        // An open edit that cannot be stopped blocks the whole apply, so no property is written
        // until the cell holds an accepted value.
        if(stopEditing())
            apply();
    }//GEN-LAST:event_jButtonApplyActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonApply;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    /**
     * Created as a PropertiesTable in initComponents(), and read by stopEditing() to reach the
     * active cell editor.
     */
    private javax.swing.JTable jTable1;
    // End of variables declaration//GEN-END:variables
    
}
