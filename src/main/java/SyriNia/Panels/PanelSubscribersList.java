/*
 * Shows the subscribers of a StoreSubscriber in a sortable JXTable under a quick-filter text
 * field. Each change to the filter text, the store or the trash flag starts a background
 * FilterTask that asks the store's finder for matches, builds a fresh SubscribersTMO and swaps it
 * in on the event thread only if that task is still the latest one. The displayed model listens to
 * the store, so additions, updates, removals and identifier changes reach the rows between
 * searches. Selection, double-click and the Delete, Enter and Insert keys are re-fired as this
 * panel's own property change events, most carrying the selected Subscriber.
 */
package SyriNia.Panels;

import DAO.StoreSubscriber;

import Java.TableStateWriter;

import STAM.BaseObject.Gsm;
import STAM.BaseObject.Identifier;
import STAM.BaseObject.Subscriber;

import SyriNia.BusyLabel;

import Util.Table.ColumnHeaderToolTips;
import Util.Table.ObjectTableModel;
import Util.Table.TableObject;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.icon.ColumnControlIcon;
import org.jdesktop.swingx.table.ColumnControlButton;
import org.jdesktop.swingx.table.TableColumnExt;

public final class PanelSubscribersList extends JPanel {

    private static final Logger logger = Logger.getLogger(PanelSubscribersList.class.getName());

    /**
     * PROP_ENTER, PROP_DELETE and PROP_INSERT fire with a null old value and the selected
     * Subscriber as new value, so they fire even when nothing is selected and the new value is
     * null; PROP_DOUBLE_CLICK always goes from false to true, and listeners call getSelected
     * themselves.
     */
    public static final String PROP_ENTER = "enter";
    public static final String PROP_DELETE = "delete";
    public static final String PROP_INSERT = "insert";
    public static final String PROP_DOUBLE_CLICK = "doubleClick";
    public static final String PROP_SELECTED_CHANGED = "selected changed";

    /**
     * Volatile because filter() writes it on the calling thread while each FilterTask reads it
     * from its own thread to learn whether it is still the current search.
     */
    private volatile FilterTask filterTask;
    /**
     * The model currently shown and registered on the store; it stays null until the first search
     * result is installed, since the empty model from initTable is never stored here.
     */
    private SubscribersTMO subscribersTMO;
    private StoreSubscriber storeSubscriber = null;
    /**
     * Read by each FilterTask when it runs and handed to storeSubscriber.getFinder.
     */
    private boolean trashEnabled = false;

    /**
     * The widgets, columns and key bindings must exist before setStoreSubscriber, because that
     * call already starts the first search with the empty filter text.
     */
    public PanelSubscribersList(StoreSubscriber storeSubscriber) {
        initComponents();
        initTable();
        setInputMap();
        // Every edit of the filter text, including each typed character and clearFilter, starts a
        // new search.
        this.jTextFieldFastFilter.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent event) {
                filter();
            }

            @Override
            public void removeUpdate(DocumentEvent event) {
                filter();
            }

            @Override
            public void changedUpdate(DocumentEvent event) {
                filter();
            }
        });
        this.setStoreSubscriber(storeSubscriber);
        this.setPreferredSize(new Dimension(50, 100));
    }

    /**
     * Only a task whose run() has begun and not yet ended is interrupted; a task created but not
     * yet running is left alone and is instead discarded by the filterTask == this checks. Typing
     * "a" then "ab" quickly makes the "ab" task current, so any result of the "a" task is dropped.
     */
    private void filter() {
        if ((filterTask != null) && (filterTask.isEnabled() && !filterTask.isInterrupted())) {
            filterTask.interrupt();
        }
        filterTask = new FilterTask(jTextFieldFastFilter.getText());
        filterTask.start();
    }

    /**
     * Replaces the store and reruns the current filter against it.
     */
    public void setStoreSubscriber(StoreSubscriber storeSubscriber) {
        this.storeSubscriber = storeSubscriber;
        filter();
    }

    /**
     * Enabled trash on deleted objects
     * @param enable true to search with the trash enabled
     */
    public void setTrashEnabled(boolean enable) {
        // The flag takes effect through the search started on the next line.
        this.trashEnabled = enable;
        filter();
    }

    /**
     * initComponents creates jTableSub as a JXTable, so the cast holds. The empty SubscribersTMO
     * set here makes the table build its twelve columns, which are then fixed for all later
     * models.
     */
    private void initTable() {
        JXTable xt = (JXTable) jTableSub;
        ColumnControlButton columnControl = new ColumnControlButton(xt, new ColumnControlIcon()) {

            @Override
            protected ColumnVisibilityAction createColumnVisibilityAction(TableColumn column) {
                return super.createColumnVisibilityAction(column);
            }
        };

        // Shows the column control button so users can toggle column visibility; the pack-selected
        // action is taken out of the table's action map.
        xt.setColumnControl(columnControl);
        xt.setColumnControlVisible(true);
        xt.getActionMap().remove("column.packSelected");
        SubscribersTMO model = new SubscribersTMO(new ArrayList<Subscriber>());
        jTableSub.setModel(model);
        // Must follow setModel: columns are built from the twelve-column model first and are then
        // reused by every later setTableModel, keeping their visibility and renderers.
        jTableSub.setAutoCreateColumnsFromModel(false);
        // With sorting on, view row indices differ from model indices, which is why getObject
        // converts them.
        jTableSub.setAutoCreateRowSorter(true);
        jTableSub.getTableHeader().setReorderingAllowed(false);
        jTableSub.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            // Remembers the subscriber from the last event so it can be passed as the old value;
            // Component skips the event when old and new are both non-null and equal.
            Subscriber old = null;

            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (e.getValueIsAdjusting()) {
                    // Only the settled selection is handled: the events fired while a drag is
                    // still changing it are skipped.
                    return;
                }
                int selectedRow = jTableSub.getSelectedRow();
                logger.log(Level.INFO, "list selected: {0}", selectedRow);
                Subscriber subscriber;
                // -1 means no row is selected; listeners then receive null as the new value.
                if (selectedRow == -1) {
                    subscriber = null;
                } else {
                    try {
                        // If the row cannot be resolved, for example while subscribersTMO is still
                        // null, the error is logged and no event fires, leaving old unchanged.
                        subscriber = getObject(selectedRow).getSubscriber();
                    } catch (NullPointerException ex) {
                        logger.log(Level.SEVERE, ex.getMessage(), ex);
                        return;
                    }
                }
                firePropertyChange(PROP_SELECTED_CHANGED, old, subscriber);
                old = subscriber;
            }

        });
        jTableSub.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Only a left-button double click counts; other click counts and buttons are
                // ignored.
                if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
                    firePropertyChange(PROP_DOUBLE_CLICK, false, true);
                }
            }
        });
        // b is indexed by position in getColumns(true), which includes hidden columns in model
        // order as built from the model, so entry 1 shows the Lp column and entry 0 hides the ID
        // column.
        boolean[] b = model.getColumnVisible();
        int i = 0;
        for (TableColumn c : xt.getColumns(true)) {
            if (c instanceof TableColumnExt) {
                TableColumnExt cx = (TableColumnExt) c;
                cx.setVisible(b[i]);
                model.setCellRenderersEx(cx);
            }
            i++;
        }
    }

    /**
     * Set the new model on the display table.
     *
     * @param tableModel the new table model
     */
    private void setTableModel(SubscribersTMO tableModel) {
        // Must run on the event thread; FilterTask reaches it only through invokeLater.
        logger.info("setModel");
        // Moves the store listener from the old model to the new one so only the shown model
        // receives store events.
        if (storeSubscriber != null && subscribersTMO != null) {
            storeSubscriber.removePropertyChangeListener(subscribersTMO); // remove old listener
        }
        subscribersTMO = tableModel; // new model
        if (storeSubscriber != null && subscribersTMO != null) {
            storeSubscriber.addPropertyChangeListener(tableModel); // add listener
        }
        // Because automatic column creation is off, the existing columns are kept and just read
        // from the new model.
        jTableSub.setModel(tableModel);
    }

    public void clearFilter() {
        // Clearing a non-empty field fires removeUpdate, which starts a search with the empty
        // filter.
        jTextFieldFastFilter.setText("");
    }

    public Subscriber getSelected() {
        // getSelectedRow returns the lowest selected view row, so with several rows selected only
        // that one is returned.
        int selectedRow = jTableSub.getSelectedRow();
        Subscriber subscriber = null;
        if (selectedRow != -1) {
            subscriber = getObject(selectedRow).getSubscriber();
        }
        return subscriber;
    }

    @Override
    public void setName(String name) {
        super.setName(name);
        // A panel named "Subscribers" gives its table the name "Subscribers.table", which replaces
        // the name set in initComponents before TableStateWriter installs on the table.
        jTableSub.setName(name + ".table");
        TableStateWriter.getInstance().install(jTableSub);
    }

    public ArrayList<Subscriber> getSelectedAll() {
        // Rows come back in ascending view order; an empty selection yields an empty list.
        int[] rows = jTableSub.getSelectedRows();
        ArrayList<Subscriber> selected = new ArrayList<>();
        for (int i = 0; i < rows.length; i++) {
            selected.add(getObject(rows[i]).getSubscriber());
        }
        return selected;
    }

    /**
     * View row to model row to primary key to entity; the lookup goes through the key, so it stays
     * correct however the table is sorted.
     */
    private SubscriberTO getObject(int viewRowIndex) {
        int modelRowIndex = jTableSub.convertRowIndexToModel(viewRowIndex);
        long pk = subscribersTMO.getPrimaryKey(modelRowIndex);
        return subscribersTMO.getEntity(pk);
    }

    public void setInputMap() {
        Action deleteAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                PanelSubscribersList.this.firePropertyChange(PROP_DELETE, null, getSelected());
            }
        };

        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes the keys work whenever focus is in the table;
        // Delete fires on key release, while Enter and Insert fire on key press.
        jTableSub.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, true), "deleteAction");
        jTableSub.getActionMap().put("deleteAction", deleteAction);

        Action editAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                PanelSubscribersList.this.firePropertyChange(PROP_ENTER, null, getSelected());
            }
        };

        // This entry sits in the table's own input map, so it takes precedence over JTable's
        // default Enter binding, and Enter no longer moves the selection to the next row.
        jTableSub.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), "editAction");
        jTableSub.getActionMap().put("editAction", editAction);

        Action insertAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                PanelSubscribersList.this.firePropertyChange(PROP_INSERT, null, getSelected());
            }
        };

        jTableSub.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0, false), "insertAction");
        jTableSub.getActionMap().put("insertAction", insertAction);
    }

    private BusyLabel busyLabel;
    private JLabel jLabelFiltr;
    private JPanel jPanelFilter;
    private JScrollPane jScrollPaneSub;
    private JTable jTableSub;
    private JTextField jTextFieldFastFilter;

    private void initComponents() {

        jPanelFilter = new JPanel();
        jLabelFiltr = new JLabel();
        jTextFieldFastFilter = new JTextField();
        busyLabel = new BusyLabel();
        jScrollPaneSub = new JScrollPane();
        jTableSub = new JXTable();

        setLayout(new BorderLayout());

        jLabelFiltr.setText("Filtr");

        // The filter field stretches with the panel width from 341 pixels upward, while the busy
        // label stays 28 pixels wide.
        GroupLayout jPanelFilterLayout = new GroupLayout(jPanelFilter);
        jPanelFilter.setLayout(jPanelFilterLayout);
        jPanelFilterLayout.setHorizontalGroup(
            jPanelFilterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelFilterLayout.createSequentialGroup()
                .addComponent(jLabelFiltr)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jTextFieldFastFilter, GroupLayout.DEFAULT_SIZE, 341, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(busyLabel, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
        );
        jPanelFilterLayout.setVerticalGroup(
            jPanelFilterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(busyLabel, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanelFilterLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabelFiltr)
                .addComponent(jTextFieldFastFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        add(jPanelFilter, BorderLayout.PAGE_START);

        jScrollPaneSub.setFocusCycleRoot(true);
        jScrollPaneSub.setFocusTraversalPolicyProvider(true);

        // Placeholder three-column model only; initTable replaces it with a SubscribersTMO.
        jTableSub.setModel(new DefaultTableModel(new Object[][]{
                {null, null, null},
                {null, null, null},
                {null, null, null},
                {null, null, null},
                {null, null, null}
            },
            new String[]{
                "Id", "Number", "Name"
            }) {
            Class[] types = new Class[]{
                Long.class, Integer.class, String.class
            };
            boolean[] canEdit = new boolean[]{
                false, false, false
            };

            @Override
            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        });
        jTableSub.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        jTableSub.setName("Subscribers.table"); // NOI18N
        // Multiple interval selection is what lets getSelectedAll return more than one subscriber.
        jTableSub.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        jScrollPaneSub.setViewportView(jTableSub);

        add(jScrollPaneSub, BorderLayout.CENTER);
    }

    /**
     * One thread per search; enabled is true only while run() executes, which lets filter() tell a
     * running task from one not yet started.
     */
    class FilterTask extends Thread {

        private String filter;
        private volatile boolean enabled;

        public FilterTask(String filter) {
            this.filter = filter;
            this.enabled = false;
        }

        @Override
        public void run() {
            enabled = true;
            busyLabel.start();
            Collection<Subscriber> found = null;
            try {
                // The finder is chosen by the trash flag current at run time, and the task passes
                // itself to the search, which ends with InterruptedException when the search is
                // interrupted.
                StoreSubscriber.Finder finder = storeSubscriber.getFinder(trashEnabled);
                found = finder.findAllByAllField(filter, this);
            } catch (InterruptedException ex) {
                // thread interrupted
                found = null;
            }
            // A null result means the search was interrupted, and a task that a newer one has
            // replaced finds nothing to show. The current model then stays in place, so a
            // superseded search never replaces the table.
            if (found != null && filterTask == this) {
                // Runs on the worker thread and detaches the current model from the store before
                // the new one is built; setTableModel later attaches the replacement.
                storeSubscriber.removePropertyChangeListener(subscribersTMO);
                final SubscribersTMO newSubscribersTMO = new SubscribersTMO(found);
                // The model is swapped on the event thread as Swing requires, and the check is
                // repeated there because a newer task may start between queueing and running.
                SwingUtilities.invokeLater(() -> {
                    if (filterTask == FilterTask.this) {
                        setTableModel(newSubscribersTMO);
                    }
                });
            }
            // This is cleared after the swap is queued, not after it runs; a newer task started
            // meanwhile keeps the pending model from being set.
            enabled = false;
            // Each task starts and stops the busy label around its own search.
            busyLabel.stop();
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public String getFilter() {
            return filter;
        }

        public void setFilter(String filter) {
            this.filter = filter;
        }
    }

    /**
     * One table row wrapping a Subscriber, keyed by the subscriber's id through the TableObject
     * constructor.
     */
    class SubscriberTO extends TableObject {

        private Subscriber subscriber;

        public SubscriberTO(Subscriber subscriber) {
            super(subscriber.getId());
            this.subscriber = subscriber;
        }

        @Override
        public Object[] getTableObject() {
            // A subscriber with identifiers A (GSM numbers 1 and 2) and B (GSM number 3) shows "A,
            // B" in the Identifiers column and "1, 2, 3" in the GSM column, with every
            // identifier's numbers joined together.
            StringBuilder bIdent = new StringBuilder();
            StringBuilder bGsm = new StringBuilder();
            for (Identifier ident : subscriber.getIdentifiers().values()) {
                if (bIdent.length() > 0) {
                    bIdent.append(", ");
                }
                bIdent.append(ident.getIdentifierAsString());
                for (Gsm gsm : ident.getGsms().values()) {
                    if (bGsm.length() > 0) {
                        bGsm.append(", ");
                    }
                    bGsm.append(gsm.getPhoneNumber());
                }
            }
            // Twelve values in the same order as getColumnNames and getColumnClasses; the date and
            // state are turned into strings to match their String column classes.
            return new Object[]{
                this.primaryKey,
                subscriber.getNumber(),
                subscriber.getCreated().toString(),
                subscriber.getState().toString(),
                subscriber.getName(),
                subscriber.getAddress(),
                subscriber.getPhoneNumber(),
                subscriber.getInstaller(),
                subscriber.getInfo(),
                subscriber.getArea().getName(),
                bIdent.toString(),
                bGsm.toString()
            };
        };

        @Override
        public void updateField(int idField, Object value) {

        }

        public Subscriber getSubscriber() {
            return subscriber;
        }
    }

    /**
     * Class extends <code>ObjectTableModel</code> refer to the model table
     * displayed Subscribers.
     */
    private final class SubscribersTMO extends ObjectTableModel<SubscriberTO, Collection<Subscriber>> implements PropertyChangeListener {

        // Column definition.
        private static final int IDX_ID = 0;
        /**
         * IDX_ID and IDX_LP match positions 0 and 1 of the row arrays, the primary key and
         * getNumber.
         */
        private static final int IDX_LP = 1;

        public SubscribersTMO(Collection<Subscriber> subscribers) {
            // Names, editability and classes are set before refresh so rows are added to a fully
            // configured model.
            setColumnNames(getColumnNames());
            setColumnEditable(getColumnEditable());
            setColumnClasses(getColumnClasses());
            refresh(subscribers);
        }

        @Override
        public String[] getColumnNames() {
            // The bundle is loaded on each call, so setLanguage can pick up a changed locale; the
            // twelve keys follow the row array order.
            ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle");
            String[] columnNames = new String[]{
                bundle.getString("ID"), // NOI18N
                bundle.getString("Lp"), // NOI18N
                bundle.getString("Utworzony_dnia"), // NOI18N
                bundle.getString("Stan"), // NOI18N
                bundle.getString("Nazwa"), // NOI18N
                bundle.getString("Adres"), // NOI18N
                bundle.getString("Telefon"), // NOI18N
                bundle.getString("Instalator"), // NOI18N
                bundle.getString("Informacje_dodatkowe"), // NOI18N
                bundle.getString("Rejon"), // NOI18N
                bundle.getString("Identyfikatory"), // NOI18N
                bundle.getString("GSM") // NOI18N
            };
            return columnNames;
        }

        public boolean[] getColumnVisible() {
            // Visible columns are positions 1, 4, 5, 7, 10 and 11: getNumber, name, address,
            // installer, identifiers and GSM numbers; the rest start hidden.
            return new boolean[]{false, true, false, false, true,
                true, false, true, false, false, true, true
            };
        }

        @Override
        public int getColumnIndexPK() {
            // The primary key is read from column 0, the subscriber id.
            return IDX_ID;
        }

        @Override
        public Class[] getColumnClasses() {
            // Column 0 holds Long and column 1 Integer, so the row sorter orders them numerically;
            // all others, including the creation date, sort as text.
            Class[] columnClasses = new Class[]{
                Long.class,
                Integer.class,
                String.class,
                String.class,
                String.class,
                String.class,
                String.class,
                String.class,
                String.class,
                String.class,
                String.class,
                String.class
            };
            return columnClasses;
        }

        @Override
        public boolean[] getColumnEditable() {
            // A fresh all-false array, so no column is editable and its length always follows the
            // number of column classes.
            return new boolean[getColumnClasses().length]; // for not editable
        }

        @Override
        public void refresh(Collection<Subscriber> subscribers) {
            // Clears the rows first and then adds one row per subscriber, skipping any whose
            // isPattern() is true.
            clear();
            for (Subscriber s : subscribers) {
                if (s.isPattern()) {
                    continue;
                }
                SubscriberTO subscriberTO = new SubscriberTO(s);
                add(subscriberTO);
            }
        }

        /**
         * Set properties cell editor in columns
         *
         * @param table
         */
        @Override
        public void setCellEditors(JTable table) {

        }

        /**
         * Set properties cell renderer in columns
         *
         * @param table
         */
        @Override
        public void setCellRenderers(JTable table) {

        }

        public void setCellRenderersEx(TableColumnExt column) {
            // Only the ID and Lp columns get a left-aligned renderer, overriding JTable's right
            // alignment for numbers; other columns keep the defaults.
            switch (column.getModelIndex()) {
                case IDX_LP:
                case IDX_ID: {
                    DefaultTableCellRenderer leftRenderer = new DefaultTableCellRenderer();
                    leftRenderer.setHorizontalAlignment(SwingConstants.LEFT);
                    column.setCellRenderer(leftRenderer);
                    break;
                }
            }
        }

        /**
         * setting the current language
         *
         * @param table
         */
        @Override
        public void setLanguage(JTable table) {
            //Implement table header tool tips.
            ColumnHeaderToolTips tips = new ColumnHeaderToolTips();
            // Header texts and tooltips are both rebuilt from the freshly loaded names.
            String[] names = getColumnNames();
            updateColumnNames(names, table);
            for (int i = 0; i < table.getColumnCount(); i++) {
                TableColumn col = table.getColumnModel().getColumn(i);
                // names is indexed by model column, so hidden or reordered columns keep their own
                // tooltips.
                tips.setToolTip(col, names[col.getModelIndex()]);
            }
            tips.install(table);
            table.repaint();
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            SubscriberTO entityOld;
            try {
                logger.log(Level.INFO, "property: {0}", evt);
                StoreSubscriber store = (StoreSubscriber) evt.getSource();
                if (!store.isInitialized()) {
                    return;
                }
                Subscriber sub;
                SubscriberTO entity;
                switch (evt.getPropertyName()) {
                    case "newSubscriber": {
                        sub = (Subscriber) evt.getNewValue();
                        // A fresh wrapper is built from the event's subscriber; its primary key is
                        // that subscriber's id.
                        entity = new SubscriberTO(sub);
                        add(entity);
                        break;
                    }
                    case "updateSubscriber": {
                        Subscriber subNew = (Subscriber) evt.getNewValue();
                        Subscriber subOld = (Subscriber) evt.getOldValue();
                        // When the event carries no old value, the new subscriber stands in for
                        // it, so both wrappers share one id.
                        if (subOld == null) {
                            subOld = subNew;
                        }
                        entityOld = new SubscriberTO(subOld);
                        SubscriberTO entityNew = new SubscriberTO(subNew);
                        update(entityOld, entityNew);
                        logger.severe("Updated ---- ");
                        logger.log(Level.SEVERE, "Event: {0}", evt);
                        break;
                    }
                    case "removeSubscriber": {
                        // The subscriber to remove comes as the event's new value.
                        sub = (Subscriber) evt.getNewValue();
                        entity = new SubscriberTO(sub);
                        remove(entity);
                        break;
                    }
                    case "newIdentifier":
                    case "removeIdentifier": {
                        Identifier identifier = (Identifier) evt.getNewValue();
                        // The identifier's owning subscriber is passed as both old and new, so its
                        // row, including the Identifiers and GSM columns, is rebuilt in place.
                        entityOld = new SubscriberTO(identifier.getSubscriber());
                        update(entityOld, entityOld);
                        break;
                    }
                    case "initialized": {
                        // Reloads all subscribers from the store's finder through refresh, so
                        // pattern subscribers are still skipped.
                        refresh(store.getFinder().getAll());
                        break;
                    }
                }
            } catch (IndexOutOfBoundsException ex) {
                // Only IndexOutOfBoundsException is caught and logged here; any other exception
                // goes back to the code firing the event.
                logger.severe("Catching error ---- ");
                logger.log(Level.SEVERE, "Event: {0}", evt);
                logger.log(Level.SEVERE, ex.getMessage(), ex);
            }
        }
    }

}
