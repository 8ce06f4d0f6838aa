/*
 * Keeps client settings as string entries in one sorted properties store, reached through the
 * getDefault singleton, with typed access for colors, points, dimensions, maps, booleans, integers
 * and the locale. The typed getters and setters turn values into strings and back through
 * CsvReader, and every write goes through set, which marks the store dirty under MUTEX. A daemon
 * thread started in the constructor writes the store to stam.properties in the application data
 * folder whenever it is dirty, so a change reaches disk within about a second. Property change
 * listeners form a separate channel: set does not notify them, only explicit firePropertyChange
 * calls do.
 */
package STAM;

import Java.CsvReader;
import Java.SortedProperties;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import pl.satel.properties.AppFolders;

public final class StamProperties {
  public final static int FONT_MAX = 30;
  public final static int FONT_MIN = 8;
  
  public final static int TABLE_LED_SMALL  = 1;
  public final static int TABLE_LED_MEDIUM = 2;
  public final static int TABLE_LED_BIG    = 3;

  public final static int TABLE_VIEW_FLOW    = 1;
  public final static int TABLE_VIEW_ABSOLUT = 2;

  /**
   * Key read by upgrade to decide whether the store needs its first-version changes.
   */
  public final static String PROPERTIES_VERSION = "version";
  public final static String PrintDetail = "Print_details";

  /**
   * These and the following string constants are the keys under which settings are stored and
   * read.
   */
  public final static String LogEventSize = "Log_events_size";
  public final static String LogEventPosition = "Log_events_position";
  public final static String LogEventFontSize = "Log_events_font_size";
  public final static String LogEventColors = "Log_events_colors";
  public final static String LogEventSliderDividerLocation = "Log_events_sliders_divider_location";
  public final static String LogEventWatchdogListSelection = "Log_event_watchdog_list_selection";
  
  public final static String TableFrameSize = "Table_frame_size";
  public final static String TableFramePosition = "Table_frame_position";
  public final static String TableFrameView = "Table_frame_view";
  public final static String TableFrameObjectSizeMode = "Table_frame_object_size_mode";
  public final static String TableFrameObjectSize = "Table_frame_object_size";
  public final static String TableFrameEmptyObjectVisible = "Table_frame_empty_object_visible";
  
  public final static String VideoFrameSize = "Video_frame_size";
  public final static String VideoFramePosition = "Video_frame_position";
  
  public final static String SubscribersPosition = "Subscribers_position";
  public final static String SubscribersSize = "Subscribers_size";
  public final static String SubscribersDividerLocation = "Subscribers_divider_location";
  public final static String SubscriberEditorPosition = "Subscriber_editor_position";
  public final static String SubscriberEditorSize = "Subscriber_editor_size";
  public final static String SubscriberEditorIdentDividerLocation = "Subscriber_editor_ident_divider_location";
  public final static String SubscriberEditorPartitionDividerLocation = "Subscriber_editor_partition_divider_location";
  
  public final static String HandleFramePosition = "Handle_frame_position";
  public final static String HandleFrameSize = "Handle_frame_size";
  public final static String HandleFrameSliderDividerLocation = "Handle_frame_divider_location";

  public final static String KlientLanguage = "Klient_language";
  public final static String MainFramePosition = "MainFramePosition";

  public final static String MapsFrameSize = "Maps_frame_size";
  public final static String MapsFramePosition = "Maps_frame_position";
  public final static String MapsPath = "Maps_path";
  public final static String IMPORT_EXPORT_PATH = "Import_export_path";
  public final static String FILTER_LIMIT = "Filter_limit";
  public final static String HISTORY_LIMIT = "History_limit";
  public final static String EVENTS_FOR_ALL = "Events_for_all";

  public final static String REPORT_SUBSCRIBERS_PATH = "Report_subscribers_path";
  public final static String REPORT_SYSTEM_PATH = "Report_system_path";
  public final static String REPORT_DOCUMENTS_PATH = "Report_documents_path";
  public final static String REPORT_USERS_PATH = "Report_users_path";
  public final static String REPORT_LOGO_PATH = "Report_logo_path";
  
  public final static String SOUND_VOICE_ENABLED = "Sound_voice_enabled";
  public final static String GUARDX_PATH = "GuardX_path";
  
  public final static String JsonFormat = "Json_format";
  
  public final static String SYSTEM_MAP_CHANGED = "SystemMapChanged";
  
  private static StamProperties stamProperties;
  /**
   * Static, so it exists before the singleton is built; loadFromXML adds the file's entries to it
   * rather than replacing its contents.
   */
  private static SortedProperties properties = new SortedProperties();
  /**
   * Created when the first listener is added; removePropertyChangeListener drops it and with it
   * every listener.
   */
  private PropertyChangeSupport changeSupport;
  /**
   * Guards dirty and the hand-off between set and the autosave thread.
   */
  private final Object MUTEX = new Object();
  /**
   * True once set has changed an entry since the last successful autosave.
   */
  private boolean dirty = false;
  private File file;
  /**
   * Loops forever, saving at most once per second and only when set() changed something. The
   * check, save and reset happen under MUTEX, so a set() cannot land between the save and the
   * reset and be lost. A failed save leaves the store dirty, so the next loop tries again. An
   * exception is logged and the loop goes on. As a daemon, it does not keep the JVM running.
   */
  private Thread autoSave = new Thread() {

    @Override
    public void run() {
      while (true) {
        try {
          Thread.sleep(1000);
          synchronized (MUTEX) {
            if (dirty) {
              dirty = !save();
            }
          }
        }
        catch (Exception ex) {
          Logger.getLogger(StamProperties.class.getName()).log(Level.SEVERE, null, ex);
        }
      }
    }
  };

  /**
   * Order matters: load runs before upgrade so upgrade sees the stored version, and upgrade's
   * setInteger marks the store dirty before autosave starts, so the first tick writes it. A
   * NullPointerException in any step is swallowed, returning an instance with only the earlier
   * steps done and possibly no autosave thread.
   */
  private StamProperties() {
    try {
      File folder = AppFolders.getInstance().getAppDataFolder();
      file = new File(folder, "stam.properties");
      load();
      upgrade();
      autoSave.setDaemon(true);
      autoSave.start();
    }
    catch (java.lang.NullPointerException ex) {
    }
  }

  /**
   * Builds the single instance on first call, which loads the file and starts autosave.
   */
  public static StamProperties getDefault() {
    if (stamProperties == null) {
      stamProperties = new StamProperties();
    }
    return stamProperties;
  }

  /**
   * Removes every listener at once, not a single one.
   */
  public void removePropertyChangeListener() {
    changeSupport = null;
  }

  public void addPropertyChangeListener(PropertyChangeListener l) {
    if (changeSupport == null) {
      changeSupport = new PropertyChangeSupport(this);
    }
    changeSupport.addPropertyChangeListener(l);
  }

  /**
   * Passing null as the old value makes PropertyChangeSupport deliver every call, even one
   * repeating the last value. Does nothing until a listener has been added.
   */
  public void firePropertyChange(String propertyName, Object newValue) {
    if (changeSupport != null) {
      changeSupport.firePropertyChange(propertyName, null, newValue);
    }
  }

  /**
   * Writes the whole store as XML and returns false when that fails. Callers from outside the
   * autosave thread do not hold MUTEX.
   */
  public boolean save() {
    // try-with-resources closes the stream on both outcomes; the comment written into the XML is
    // empty.
    try (FileOutputStream out = new FileOutputStream(file)) {
      properties.storeToXML(out, "");
      return true;
    }
    catch (IOException ex) {
      Logger.getLogger(StamProperties.class.getName()).log(Level.SEVERE, null, ex);
      return false;
    }
  }

  /**
   * With no file yet, seeds the store from src/lang/stam.properties, a path relative to the
   * working directory, and writes it out at once. If that seed is missing, the
   * FileNotFoundException is logged at INFO, the store stays as it was and nothing is saved.
   * loadFromXML closes each stream it reads.
   */
  public void load() {
    try {
      if (!file.exists()) {
        String sourceFile = "src/lang/stam.properties";
        properties.loadFromXML(new FileInputStream(sourceFile));
        save();
      }
      else {
        properties.loadFromXML(new FileInputStream(file));
      }
    }
    catch (FileNotFoundException ex) {
      Logger.getLogger(StamProperties.class.getName()).log(Level.INFO, ex.getMessage());
    }
    catch (IOException ex) {
      Logger.getLogger(StamProperties.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  public Color getColor(String name, Color defaultValue) {
    // The text is fetched with a null default; whenever CsvReader yields null for it, defaultValue
    // is returned. Points and dimensions are read the same way.
    Color c = new CsvReader().convertToColor(get(name, null));
    if (c == null) {
      return defaultValue;
    }
    return c;
  }

  public void setColor(String name, Color color) {
    set(name, new CsvReader().convert(color));
  }

  public void setPoint(String name, Point point) {
    set(name, new CsvReader().convert(point));
  }

  public Point getPoint(String name, Point defaultValue) {
    Point p = new CsvReader().convertToPoint(get(name, null));
    if (p == null) {
      return defaultValue;
    }
    return p;
  }

  public void setDimension(String name, Dimension dimension) {
    set(name, new CsvReader().convert(dimension));
  }

  public Dimension getDimension(String name, Dimension defaultValue) {
    Dimension d = new CsvReader().convertToDimension(get(name, null));
    if (d == null) {
      return defaultValue;
    }
    return d;
  }

  /**
   * Never returns null: with no converted map, a new empty HashMap is returned, which is not
   * stored until setMap is called.
   */
  public <T> Map<String, T> getMap(String name, Class<T> c) {
    Map<String, T> map = new CsvReader().convertToMap(get(name, null), c);
    if (map == null) {
      map = new HashMap<String, T>();
    }
    return map;
  }

  public <T> void setMap(String name, Map<String, T> map, Class<T> c) {
    set(name, new CsvReader().convert(map, c));
  }

  /**
   * Missing or empty text gives the default; other text follows Boolean.parseBoolean, so only a
   * case-insensitive true gives true, and yes gives false.
   */
  public Boolean getBoolean(String name, Boolean defaultValue) {
    String v = get(name, null);
    if ((v == null) || (v.isEmpty())) {
      return defaultValue;
    }
    return Boolean.parseBoolean(v);
  }

  public void setBoolean(String name, boolean b) {
    set(name, Boolean.toString(b));
  }

  /**
   * Non-numeric text such as abc throws NumberFormatException. A call with an int argument, like
   * getInteger(key, 5), picks this overload because an exact primitive match wins over boxing; an
   * Integer argument or null picks the other one.
   */
  public int getInteger(String name, int defaultValue) {
    String v = get(name, null);
    if (v == null) {
      return defaultValue;
    }
    return Integer.parseInt(v);
  }

  /**
   * Text that does not parse gives the supplied value instead of throwing, and null is accepted as
   * that value.
   */
  public Integer getInteger(String name, Integer value) {
    String v = properties.getProperty(name);
    if (v != null) {
      try {
        return Integer.parseInt(v);
      }
      catch (NumberFormatException ex) {
        return value;
      }
    }
    return value;
  }

  public void setInteger(String name, int value) {
    set(name, Integer.toString(value));
  }

  public String get(String name, String defaultValue) {
    String value = properties.getProperty(name);
    if (value == null) {
      value = defaultValue;
    }
    return value;
  }

  /**
   * A null value removes the key and an equal value changes nothing, so dirty rises only on a real
   * change: setting 5 where 5 is stored causes no save. Holding MUTEX keeps the change and the
   * flag together with respect to autosave.
   */
  public void set(String name, String value) {
    synchronized (MUTEX) {
      String oldValue = properties.getProperty(name);
      if (value == null) {
        if (oldValue != null) {
          properties.remove(name);
          dirty = true;
        }
      }
      else if (!Objects.equals(oldValue, value)) {
        properties.put(name, value);
        dirty = true;
      }
    }
  }

  /**
   * With no stored version, version 1 is written through setInteger, which marks the store dirty,
   * and Last_send_sms is removed directly, going out with that same save. A stored version is only
   * parsed, so non-numeric text throws NumberFormatException, which the constructor does not
   * catch.
   */
  public void upgrade() {
    String sVersion = properties.getProperty(PROPERTIES_VERSION);
    if (sVersion == null) {
      setInteger(PROPERTIES_VERSION, 1);

      {// Nowe właściwości stam.properties.
        properties.remove("Last_send_sms");
      }
    }
    else {
      Integer.parseInt(sVersion);
    }
  }

  /**
   * Stored in Locale.toString form, for example pl_PL, which getLocale splits back into language
   * and country.
   */
  public void setLocale(Locale l) {
    set(KlientLanguage, l.toString());
  }

  /**
   * Expects the stored form "ll_CC", for example "pl_PL", which gives language "pl" and country
   * "PL". A stored language with no country, like "pl", gives a locale with no country. An
   * empty or unset value falls back to the JVM default locale.
   */
  public Locale getLocale() {
    String localeS = get(KlientLanguage, "");
    Locale locale = Locale.getDefault();
    if (localeS.length() > 0) {
      // The fixed substring bounds rely on that form: a one-character value, or one of exactly
      // four characters, throws StringIndexOutOfBoundsException, and any variant after the country
      // is dropped.
      locale = new Locale(localeS.substring(0, 2), localeS.length() > 3 ? localeS.substring(3, 5) : "");
    }
    return locale;
  }
}
