/*
 * Settings window for a table frame, with a map tab holding a picture panel and an options tab
 * holding an object-size slider, a map-view checkbox and a show-empty-objects checkbox. Each
 * control's listener compares the control's value with what the owner frame reports, or with the
 * stored property for empty objects, and sets one dirty flag. updateDirty merges the three flags
 * into the frame's dirty state and enables OK only while something differs. Apply writes each
 * changed value to StamProperties, pushes it to the owner and clears its flag; OK applies then
 * disposes, and Close disposes without saving. The owner must be set before controls get values,
 * because their listeners read it at once.
 */
package SOLVANO;

import DAO.StoreSubscriber;

import STAM.Dokument;
import STAM.StamProperties;
import STAM.myFocusTraversalPolicy;
import STAM.myFrameInterface;
import STAM.myTask;

import SyriNia.Frame;
import SyriNia.Panels.PicturesContainer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FrameTableConfig extends Frame implements myFrameInterface {

    private static final int DEFAULT_WIDTH = 850;
    private static final int DEFAULT_HEIGHT = 800;
    /**
     * One pending-change flag per option. They are set only by the control listeners and cleared
     * only by applyChange, and updateDirty ORs them into the frame's dirty state.
     */
    boolean dirtyLedSize;
    boolean dirtyView;
    boolean dirtyEmpty;
    /**
     * Document used only to queue tasks in addTask.
     */
    private Dokument m_Doc;
    private PicturesContainer jPanelPicture;
    /**
     * Frame whose view, object size and empty-object visibility this window reads to detect
     * changes and updates on apply.
     */
    private FrameTable owner;
    private JButton jButtonApply;
    private JButton jButtonClose;
    private JButton jButtonOK;
    private JCheckBox jCheckBoxEmpty;
    private JCheckBox jCheckBoxView;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanelMap;
    private JPanel jPanelOptions;
    private JSlider jSliderSizeLed;
    private JTabbedPane jTabbedPane;

    /**
     * The owner is stored before initComponents and before any control gets a value, since setting
     * a value fires listeners that call owner.getView() or owner.getViewLed().
     */
    public FrameTableConfig(FrameTable owner, Dokument doc) {
        // The title comes from the resource bundle and the two strings are icon resource paths.
        // initComponents sets the same title again from the same key.
        super(ResourceBundle.getBundle("resources/Bundle").getString("Konfiguracja"), "Icony/Frame/frameConfig.png", "Icony/mainConfig.png");
        m_Doc = doc;
        this.owner = owner;
        this.initComponents();
        jCheckBoxView.setVisible(Dokument.isPro());
        jCheckBoxView.setSelected(Dokument.isPro());
        // The picture panel is built here, after initComponents, so it is added to the map tab by
        // hand and must exist before setFocusOrder lists it.
        jPanelPicture = new PicturesContainer(true);
        jPanelMap.add(jPanelPicture);
        setLanguage();
        setFocusOrder();
        // Overrides the size chosen by pack() at the end of initComponents.
        setSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
        setLocationRelativeTo(owner);

        // Loads the panel with whatever the subscriber finder returns for id 0.
        jPanelPicture.init(StoreSubscriber.getDefault().getFinder().findById(0));
        // Set after the listener is attached, so any change event compares the slider with the
        // same owner value and leaves dirtyLedSize false.
        jSliderSizeLed.setValue(owner.getViewLed());
        // view mode 2 = map, 1 = list
        jCheckBoxView.setSelected(owner.getView() == StamProperties.TABLE_VIEW_ABSOLUT);
        // The default true must match the default read in jCheckBoxEmptyItemStateChanged, or an
        // unset property would show as dirty at startup.
        jCheckBoxEmpty.setSelected(StamProperties.getDefault().getBoolean("Table_frame_empty_object_visible", true));

        // Shown last, so every control already matches the owner and all three dirty flags start
        // false.
        setVisible(true);
    }
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents

    private void initComponents() {

        jTabbedPane = new JTabbedPane();
        jPanelMap = new JPanel();
        jPanelOptions = new JPanel();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jPanel3 = new JPanel();
        jSliderSizeLed = new JSlider();
        jLabel2 = new JLabel();
        jCheckBoxView = new JCheckBox();
        jCheckBoxEmpty = new JCheckBox();
        jPanel2 = new JPanel();
        jButtonClose = new JButton();
        jButtonApply = new JButton();
        jButtonOK = new JButton();

        // Closing from the title bar disposes like the Close button, and pending changes are
        // dropped.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle"); // NOI18N
        setTitle(bundle.getString("Konfiguracja")); // NOI18N

        jPanelMap.setLayout(new BorderLayout());
        jTabbedPane.addTab(bundle.getString("Mapa"), jPanelMap); // NOI18N

        jPanel1.setBorder(BorderFactory.createTitledBorder(bundle.getString("Rozmiar_obiektow"))); // NOI18N

        jLabel1.setText(bundle.getString("Male")); // NOI18N

        jPanel3.setLayout(new BorderLayout());

        // With minimum 1, maximum 3 and snapping to ticks, the slider yields only 1, 2 or 3, with
        // the small label on the left and the large one on the right.
        jSliderSizeLed.setMajorTickSpacing(1);
        jSliderSizeLed.setMaximum(3);
        jSliderSizeLed.setMinimum(1);
        jSliderSizeLed.setMinorTickSpacing(1);
        jSliderSizeLed.setPaintTicks(true);
        jSliderSizeLed.setSnapToTicks(true);
        // Fires on every value change during a drag too; each event only recomputes dirtyLedSize,
        // and nothing is saved until Apply or OK.
        jSliderSizeLed.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent evt) {
                jSliderSizeLedStateChanged(evt);
            }
        });
        jPanel3.add(jSliderSizeLed, BorderLayout.CENTER);

        jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel2.setText(bundle.getString("Duze")); // NOI18N
        jLabel2.setHorizontalTextPosition(SwingConstants.RIGHT);

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 197, Short.MAX_VALUE)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jLabel1)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 125, Short.MAX_VALUE)
                        .add(jLabel2)
                        .addContainerGap()))
                )
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(jLabel2))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jCheckBoxView.setText(bundle.getString("Mapa")); // NOI18N
        jCheckBoxView.setMargin(new Insets(0, 0, 0, 0));
        // ItemListener fires only when the selection really changes, so setSelected with the
        // current state triggers no recomputation.
        jCheckBoxView.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent evt) {
                jCheckBoxViewItemStateChanged(evt);
            }
        });

        jCheckBoxEmpty.setText(bundle.getString("Widoczne_puste_obiekty")); // NOI18N
        jCheckBoxEmpty.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent evt) {
                jCheckBoxEmptyItemStateChanged(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanelOptionsLayout = new org.jdesktop.layout.GroupLayout(jPanelOptions);
        jPanelOptions.setLayout(jPanelOptionsLayout);
        jPanelOptionsLayout.setHorizontalGroup(
            jPanelOptionsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelOptionsLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanelOptionsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jCheckBoxEmpty)
                    .add(jCheckBoxView)
                    .add(jPanel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(660, Short.MAX_VALUE))
        );
        jPanelOptionsLayout.setVerticalGroup(
            jPanelOptionsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelOptionsLayout.createSequentialGroup()
                .addContainerGap()
                .add(jCheckBoxView)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jCheckBoxEmpty)
                .addContainerGap(314, Short.MAX_VALUE))
        );

        jTabbedPane.addTab(bundle.getString("Opcje"), jPanelOptions); // NOI18N

        getContentPane().add(jTabbedPane, BorderLayout.CENTER);

        // Fixes the button bar's preferred height at 30 pixels in the SOUTH region; the width
        // stretches with the window.
        jPanel2.setPreferredSize(new Dimension(100, 30));

        jButtonClose.setText(bundle.getString("Zamknij")); // NOI18N
        jButtonClose.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonCloseActionPerformed(evt);
            }
        });

        jButtonApply.setText(bundle.getString("Zastosuj")); // NOI18N
        jButtonApply.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonApplyActionPerformed(evt);
            }
        });

        jButtonOK.setText(bundle.getString("OK")); // NOI18N
        jButtonOK.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // The buttons are right-aligned in the order Apply, OK, Close behind a stretchable leading
        // gap.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap(697, Short.MAX_VALUE)
                .add(jButtonApply)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jButtonOK)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jButtonClose)
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jButtonClose)
                    .add(jButtonOK)
                    .add(jButtonApply))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        // Sizes the window from preferred sizes; the constructor replaces this with the default
        // size.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void jButtonApplyActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonApplyActionPerformed
        // Apply stays enabled even when nothing is dirty; applyChange then does nothing.
        applyChange();
    }//GEN-LAST:event_jButtonApplyActionPerformed

    private void jButtonCloseActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonCloseActionPerformed
        // Disposes without calling applyChange, so unapplied control values are lost and the
        // properties keep their old values.
        closeWindow();
    }//GEN-LAST:event_jButtonCloseActionPerformed

    private void jButtonOKActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonOKActionPerformed
        // Applies before disposing so the owner and properties are updated first. The button can
        // only be pressed while isDirty() is true, because updateDirty disables it otherwise.
        applyChange();
        dispose();
    }//GEN-LAST:event_jButtonOKActionPerformed

    private void jCheckBoxEmptyItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_jCheckBoxEmptyItemStateChanged
        boolean v = jCheckBoxEmpty.isSelected();
        // Compares against the stored property, not the owner, so after applyChange writes the
        // property, toggling back to the old value counts as a change again.
        dirtyEmpty = StamProperties.getDefault().getBoolean("Table_frame_empty_object_visible", true) != v;
        updateDirty();
    }//GEN-LAST:event_jCheckBoxEmptyItemStateChanged

    private void jCheckBoxViewItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_jCheckBoxViewItemStateChanged
        int v;
        // Selected maps to TABLE_VIEW_ABSOLUT, cleared to TABLE_VIEW_FLOW, the same mapping the
        // constructor uses when it reads owner.getView().
        if (jCheckBoxView.isSelected()) {
            v = StamProperties.TABLE_VIEW_ABSOLUT;
        } else {
            v = StamProperties.TABLE_VIEW_FLOW;
        }        
        // Compared with the owner's live view, so turning the checkbox back to the owner's current
        // mode clears the flag.
        dirtyView = (owner.getView() != v);
        updateDirty();
    }//GEN-LAST:event_jCheckBoxViewItemStateChanged

    private void jSliderSizeLedStateChanged(ChangeEvent evt) {//GEN-FIRST:event_jSliderSizeLedStateChanged
        // Example: owner size 2, slider moved to 3 gives true; moved back to 2 gives false, and OK
        // is disabled again if no other flag is set.
        dirtyLedSize = (owner.getViewLed() != jSliderSizeLed.getValue());
        updateDirty();
    }//GEN-LAST:event_jSliderSizeLedStateChanged

    @Override
    protected void setFocusOrder() {
        // The window-level policy starts focus on the tab pane and then cycles through the picture
        // panel and the map panel.
        myFocusTraversalPolicy newPolicy = new myFocusTraversalPolicy();
        newPolicy.setDefaultComponent(jTabbedPane);
        newPolicy.addComponent(jTabbedPane);
        newPolicy.addComponent(jPanelPicture);
        newPolicy.addComponent(jPanelMap);
        setFocusTraversalPolicyProvider(true);
        setFocusTraversalPolicy(newPolicy);

        // A second policy holding only the slider is installed on the map panel, which becomes a
        // non-focusable focus cycle root with its own traversal order.
        newPolicy = new myFocusTraversalPolicy();
        newPolicy.addComponent(jSliderSizeLed);

        jPanelMap.setFocusable(false);
        jPanelMap.setFocusCycleRoot(true);
        jPanelMap.setFocusTraversalPolicyProvider(true);
        jPanelMap.setFocusTraversalPolicy(newPolicy);

    }

    private void setLanguage() {
    }

    @Override
    public void closeWindow() {
        this.dispose();
    }

    @Override
    public int getSubId() {
        return 0;
    }

    @Override
    public Frame getFrame() {
        return this;
    }

    @Override
    public void addTask(myTask nT) {
        // Tasks are queued on the shared document with this window passed as their frame.
        m_Doc.addTask(nT, this);
    }

    private void applyChange() {
        // Each branch below follows the same order: save the property, update the owner, clear the
        // flag. The owner then reports the new value, which later listener comparisons rely on.
        if (isDirty()) {
            if (dirtyLedSize) {
                //zapis do konfiguracji
                StamProperties.getDefault().setInteger("Table_frame_object_size_mode", jSliderSizeLed.getValue());
                owner.setViewLed(jSliderSizeLed.getValue());
                dirtyLedSize = false;
            }

            if (dirtyView) {
                // An unchecked box saves and switches to TABLE_VIEW_FLOW, a checked box to
                // TABLE_VIEW_ABSOLUT; both write the same key, Table_frame_view.
                if (!jCheckBoxView.isSelected()) {
                    //zapis do konfiguracji
                    StamProperties.getDefault().setInteger("Table_frame_view", StamProperties.TABLE_VIEW_FLOW);
                    owner.switchView(StamProperties.TABLE_VIEW_FLOW);
                } else {
                    //zapis do konfiguracji
                    StamProperties.getDefault().setInteger("Table_frame_view", StamProperties.TABLE_VIEW_ABSOLUT);
                    owner.switchView(StamProperties.TABLE_VIEW_ABSOLUT);
                }
                dirtyView = false;
            }
            if (dirtyEmpty) {

                boolean b = jCheckBoxEmpty.isSelected();
                // Written before the owner is told, so the stored value that
                // jCheckBoxEmptyItemStateChanged compares against already matches the box.
                StamProperties.getDefault().setBoolean("Table_frame_empty_object_visible", b);
                owner.switchShowEmptySubs(b);
                dirtyEmpty = false;
            }
            // All flags are false at this point, so this clears the frame's dirty state and
            // disables OK.
            updateDirty();
        }
    }

    public void updateDirty() {
        // The frame counts as dirty if any one of the three options differs from the applied
        // state.
        super.setDirty((dirtyLedSize || dirtyView || dirtyEmpty));
        jButtonOK.setEnabled(isDirty());
    }

    /**
     * @return the owner
     */
    @Override
    public FrameTable getOwner() {
        // Returns the FrameTable given to the constructor or to setOwner.
        return owner;
    }

    /**
     * @param owner the owner to set
     */
    public void setOwner(FrameTable owner) {
        // Only replaces the reference; the dirty flags are not recomputed, and later control
        // changes and applyChange use the new owner.
        this.owner = owner;
    }
}
