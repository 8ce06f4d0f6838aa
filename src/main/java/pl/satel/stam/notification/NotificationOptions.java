/*
 * Keeps one window, hidden rather than disposed when closed, that holds a list editor for
 * notification templates, each a name and a text. getDefaultFrame builds the window and its panel
 * on first use. On every call it marks the panel's template collection dirty and sets it back, so
 * the list is read from the database again. The list editor calls toForm and fromForm to move a
 * template between the list and the two form fields, and insert, update and delete to store
 * changes through NotificationTemplateDAO. afterChange then reloads the template cache shared by
 * the SMS panels.
 */
package pl.satel.stam.notification;

import DAO.DaoException;
import DAO.NotificationTemplateDAO;

import SOLVANO.SubscriberEditor.PanelObjectList;
import SOLVANO.ValidException;

import STAM.BaseObject.DbObjects;
import STAM.BaseObject.NotificationTemplate;
import STAM.Bundle;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The notification templates (name, text) offered when notifying and in the SMS panels, edited in
 * a window opened from the configuration menu.
 */
public class NotificationOptions extends PanelObjectList<NotificationTemplate> {

    /**
     * Both are set together on the first getDefaultFrame call, under the class lock, and reused by
     * every later call.
     */
    private static JFrame frame;
    private static NotificationOptions panel;
    private final JTextField jTextName = new JTextField();
    private final JTextArea jTextText = new JTextArea(4, 30);

    /** The window (made once); its templates are read again each time it is asked for. */
    public static synchronized JFrame getDefaultFrame() {
        if (frame == null) {
            panel = new NotificationOptions();
            frame = new JFrame(Bundle.getString("Szablony_powiadomien"));
            frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
            frame.getContentPane().add(panel);
            frame.pack();
            frame.setLocationRelativeTo(null);
        }
        DbObjects<NotificationTemplate> c = panel.getCollection();
        c.setDirty();
        panel.setCollection(c);
        return frame;
    }

    private NotificationOptions() {
        // The two column titles match getValue: column 0 is the name and any other column is the
        // text.
        super(Bundle.getString("Nazwa"), Bundle.getString("Tresc"));
        jTextText.setLineWrap(true);
        jTextText.setWrapStyleWord(true);
        initList(createForm(Bundle.getString("Nazwa"), jTextName, Bundle.getString("Tresc"), new JScrollPane(jTextText)));
        try {
            // The collection's loader runs the DAO list query. The checked NoSuchMethodException
            // from DbObjects is rethrown unchecked, so construction fails outright.
            setCollection(new DbObjects<>(NotificationTemplate.class, () -> new NotificationTemplateDAO().list()));
        } catch (NoSuchMethodException ex) {
            throw new IllegalStateException(ex);
        }
    }

    @Override
    protected Object getValue(NotificationTemplate o, int column) {
        return column == 0 ? o.getName() : o.getText();
    }

    @Override
    protected void toForm(NotificationTemplate o) {
        jTextName.setText(o == null ? "" : o.getName());
        jTextText.setText(o == null ? "" : o.getText());
    }

    @Override
    protected NotificationTemplate fromForm(NotificationTemplate o) throws ValidException {
        // Both fields are checked after trimming, so a name made only of spaces is refused with
        // the bundle's message and nothing is stored.
        if (jTextName.getText().trim().isEmpty() || jTextText.getText().trim().isEmpty()) {
            throw new ValidException(Bundle.getString("Podaj_nazwe_i_tresc"));
        }
        NotificationTemplate n = new NotificationTemplate(); // stored in o's row by its id
        n.setName(jTextName.getText().trim());
        n.setText(jTextText.getText().trim());
        return n;
    }

    @Override
    protected void insert(NotificationTemplate n) throws DaoException {
        new NotificationTemplateDAO().insert(n);
    }

    @Override
    protected void update(NotificationTemplate o, NotificationTemplate n) {
        new NotificationTemplateDAO().update(o, n);
    }

    @Override
    protected void delete(NotificationTemplate o) throws DaoException {
        new NotificationTemplateDAO().delete(o);
    }

    /** The SMS panels offer the changed templates too. */
    @Override
    protected void afterChange(NotificationTemplate o, NotificationTemplate n) {
        super.afterChange(o, n);
        SmsSenderPanel.initCache();
    }
}
