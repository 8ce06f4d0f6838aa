/*
 * A Swing dialog for choosing one of five event-generator modes by radio button, showing a
 * matching parameter card, and on Apply building a frame string that is queued as a task. The
 * constructor builds the widgets, installs the input masks and the interval verifier, then shows
 * the dialog. A radio-button change goes through changeView, which asks getKind for the mode and
 * flips the CardLayout. Apply goes through getKind again, formats the fields for that mode, and
 * passes the interval and frame to send, which wraps them in a myTask handed to m_Doc. Because
 * both handlers go through getKind, it is the one place where buttons map to modes.
 */
package SOLVANO;

import STAM.Calendar;
import STAM.Dokument;
import STAM.myTask;

import SyriNia.Dialog;

import Util.IntegerVerifier;
import Util.MaskFormatter;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Mode dialog whose widget fields are all created in initComponents; every other method reads
 * them, so none of them may run before the constructor's first step.
 */
public class DialogGenerator extends Dialog {

    /**
     * Document that receives every task built by send; set once in the constructor and never
     * replaced.
     */
    Dokument m_Doc;
    /**
     * Mode codes returned by getKind and switched on in changeView and the Apply handler; only
     * their distinctness matters, since nothing does arithmetic on them.
     */
    private static final int AUTO = 1;
    private static final int CID = 2;
    private static final int NORMAL = 3;
    private static final int SIA = 4;
    /**
     * Reported both for the turn-off button and when no button is selected at all.
     */
    private static final int DISABLED = 5;
    /**
     * Groups the five radio buttons so that selecting one deselects the others; this is what makes
     * getKind's answer unambiguous.
     */
    private ButtonGroup buttonGroup1;
    private JButton jButtonApply;
    private JButton jButtonClose;
    /**
     * The first three fields are parsed as base 16 in the Apply handler.
     */
    private JFormattedTextField jFormattedTextAddress1;
    private JFormattedTextField jFormattedTextAddress2;
    private JFormattedTextField jFormattedTextAddressSia;
    /**
     * Code1 is copied verbatim into the normal frame, while Code2 has its separators stripped
     * first.
     */
    private JFormattedTextField jFormattedTextCode1;
    private JFormattedTextField jFormattedTextCode2;
    private JFormattedTextField jFormattedTextIdent1;
    private JFormattedTextField jFormattedTextIdent2;
    private JLabel jLabel1;
    private JLabel jLabelAddress1;
    private JLabel jLabelAddress2;
    private JLabel jLabelAddressSia;
    private JLabel jLabelCode1;
    private JLabel jLabelCode2;
    private JLabel jLabelCodeSia;
    private JLabel jLabelIdent1;
    private JLabel jLabelIdent2;
    private JLabel jLabelInterwal;
    private JPanel jPanel1;
    private JPanel jPanelAuto;
    private JPanel jPanelCid;
    private JPanel jPanelNormal;
    /**
     * jPanelOptions holds the radio row; jPanelParameters holds one card per mode.
     */
    private JPanel jPanelOptions;
    private JPanel jPanelParameters;
    private JPanel jPanelSia;
    private JPanel jPanelTurnOff;
    /**
     * Mode by button: 1 is automatic, 2 normal, 3 Contact ID, 5 SIA and 4 turned off; getKind
     * relies on this mapping.
     */
    private JRadioButton jRadioButton1;
    private JRadioButton jRadioButton2;
    private JRadioButton jRadioButton3;
    private JRadioButton jRadioButton4;
    private JRadioButton jRadioButton5;
    /**
     * Interval in seconds for automatic mode, checked by the verifier installed in setVerify.
     */
    private JTextField jTextFieldInterwal;
    /**
     * Free-text SIA body; its length is written into the frame as well as its text.
     */
    private JTextField jTextFieldSia;

    /**
     * The order matters: initMask and setVerify use fields that initComponents creates, and
     * setVisible comes last so that the dialog appears fully set up.
     */
    public DialogGenerator(JFrame owner, Dokument m_Doc) {
        super(owner);
        this.m_Doc = m_Doc;
        initComponents();
        initMask();
        setVerify();
        setVisible(true);
    }

    /**
     * A fresh formatter is created for each field rather than one being shared. The widths match
     * the parsing in the Apply handler: two characters for an address, four for an identifier, and
     * a 12-character Contact ID code mask whose dashes are removed later.
     */
    private void initMask() {
        MaskFormatter mask = MaskFormatter.create("HH", '0');
        mask.install(jFormattedTextAddress1);
        mask = MaskFormatter.create("HH", '0');
        mask.install(jFormattedTextAddress2);
        mask = MaskFormatter.create("HHHH", '0');
        mask.install(jFormattedTextIdent1);
        mask = MaskFormatter.create("HHHH", '0');
        mask.install(jFormattedTextIdent2);
        mask = MaskFormatter.create("HH", '0');
        mask.install(jFormattedTextCode1);
        // The dashes sit at positions 1, 5 and 8; the substring calls in the Contact ID branch
        // skip exactly those positions.
        mask = MaskFormatter.create("#-###-##-###", '0');
        mask.install(jFormattedTextCode2);
    }

    private void setVerify() {
        // Only the interval field gets a verifier; the Apply handler calls it directly before
        // parsing, so the check runs even if the field was never focused.
        jTextFieldInterwal.setInputVerifier(new IntegerVerifier(10, 60, 3));
    }

    /**
     * Builds the single task shape used by every mode: instruction 22 plus three arguments, a
     * fixed "GENERATOR" tag, the interval as decimal text, and the frame. Every mode except
     * automatic passes interval 0, and the automatic and turned-off modes pass an empty frame.
     */
    private void send(int interval, String frameToDecode) {
        myTask task = new myTask();
        task.setInstruction(22);
        task.setArgv("GENERATOR", Integer.toString(interval), frameToDecode);
        // The dialog itself is passed along with the task as the second argument.
        m_Doc.addTask(task, this);
    }

    /**
     *
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        buttonGroup1 = new javax.swing.ButtonGroup();
        jPanelOptions = new javax.swing.JPanel();
        jRadioButton1 = new javax.swing.JRadioButton();
        jRadioButton2 = new javax.swing.JRadioButton();
        jRadioButton3 = new javax.swing.JRadioButton();
        jRadioButton5 = new javax.swing.JRadioButton();
        jRadioButton4 = new javax.swing.JRadioButton();
        jPanelParameters = new javax.swing.JPanel();
        jPanelAuto = new javax.swing.JPanel();
        jLabelInterwal = new javax.swing.JLabel();
        jTextFieldInterwal = new javax.swing.JTextField();
        jPanelNormal = new javax.swing.JPanel();
        jLabelAddress1 = new javax.swing.JLabel();
        jFormattedTextAddress1 = new javax.swing.JFormattedTextField();
        jLabelIdent1 = new javax.swing.JLabel();
        jFormattedTextIdent1 = new javax.swing.JFormattedTextField();
        jLabelCode1 = new javax.swing.JLabel();
        jFormattedTextCode1 = new javax.swing.JFormattedTextField();
        jPanelCid = new javax.swing.JPanel();
        jLabelAddress2 = new javax.swing.JLabel();
        jFormattedTextAddress2 = new javax.swing.JFormattedTextField();
        jLabelIdent2 = new javax.swing.JLabel();
        jFormattedTextIdent2 = new javax.swing.JFormattedTextField();
        jLabelCode2 = new javax.swing.JLabel();
        jFormattedTextCode2 = new javax.swing.JFormattedTextField();
        jPanelSia = new javax.swing.JPanel();
        jLabelAddressSia = new javax.swing.JLabel();
        jFormattedTextAddressSia = new javax.swing.JFormattedTextField();
        jLabelCodeSia = new javax.swing.JLabel();
        jTextFieldSia = new javax.swing.JTextField();
        jLabel1 = new javax.swing.JLabel();
        jPanelTurnOff = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        jButtonApply = new javax.swing.JButton();
        jButtonClose = new javax.swing.JButton();

        // Every label text comes from this bundle, and ResourceBundle.getString throws
        // MissingResourceException if a key is absent, so renaming a key here requires the same
        // change in the bundle.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("resources/Bundle"); // NOI18N
        setTitle(bundle.getString("Generator_zdarzen")); // NOI18N
        buttonGroup1.add(jRadioButton1);
        // Selected before its listener is attached at 149, so no ItemEvent fires here; the
        // automatic card is shown initially only because CardLayout displays the first card added,
        // which is "card1".
        jRadioButton1.setSelected(true);
        jRadioButton1.setText(bundle.getString("Automatycznie")); // NOI18N
        jRadioButton1.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jRadioButton1.setMargin(new java.awt.Insets(0, 0, 0, 0));
        // All five buttons share changeView, which ignores the event source and asks getKind
        // instead.
        jRadioButton1.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                changeView(evt);
            }
        });

        jPanelOptions.add(jRadioButton1);

        buttonGroup1.add(jRadioButton2);
        jRadioButton2.setText(bundle.getString("Normalny")); // NOI18N
        jRadioButton2.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jRadioButton2.setMargin(new java.awt.Insets(0, 0, 0, 0));
        jRadioButton2.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                changeView(evt);
            }
        });

        jPanelOptions.add(jRadioButton2);

        buttonGroup1.add(jRadioButton3);
        jRadioButton3.setText(bundle.getString("Contact_ID")); // NOI18N
        jRadioButton3.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jRadioButton3.setMargin(new java.awt.Insets(0, 0, 0, 0));
        jRadioButton3.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                changeView(evt);
            }
        });

        jPanelOptions.add(jRadioButton3);

        // Button 5 (SIA) is added to the panel before button 4, so in the row SIA appears ahead of
        // the turn-off option.
        buttonGroup1.add(jRadioButton5);
        jRadioButton5.setText(bundle.getString("SIA")); // NOI18N
        jRadioButton5.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jRadioButton5.setMargin(new java.awt.Insets(0, 0, 0, 0));
        jRadioButton5.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                changeView(evt);
            }
        });

        jPanelOptions.add(jRadioButton5);

        buttonGroup1.add(jRadioButton4);
        jRadioButton4.setText(bundle.getString("Wylaczone")); // NOI18N
        jRadioButton4.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jRadioButton4.setMargin(new java.awt.Insets(0, 0, 0, 0));
        jRadioButton4.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                changeView(evt);
            }
        });

        jPanelOptions.add(jRadioButton4);

        // The content pane is used as a BorderLayout: options at the top, cards in the centre,
        // buttons at the bottom.
        getContentPane().add(jPanelOptions, java.awt.BorderLayout.NORTH);

        // The card names given to add below must match the strings passed to show in changeView,
        // or a mode switch silently shows nothing new.
        jPanelParameters.setLayout(new java.awt.CardLayout());

        jLabelInterwal.setText(bundle.getString("Okres_czasu_[s]")); // NOI18N

        org.jdesktop.layout.GroupLayout jPanelAutoLayout = new org.jdesktop.layout.GroupLayout(jPanelAuto);
        jPanelAuto.setLayout(jPanelAutoLayout);
        // The interval field is held at a width of 80, and the trailing gap absorbs any extra
        // width.
        jPanelAutoLayout.setHorizontalGroup(
            jPanelAutoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelAutoLayout.createSequentialGroup()
                .add(10, 10, 10)
                .add(jLabelInterwal)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jTextFieldInterwal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(259, Short.MAX_VALUE))
        );
        jPanelAutoLayout.setVerticalGroup(
            jPanelAutoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelAutoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanelAutoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabelInterwal)
                    .add(jTextFieldInterwal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(264, Short.MAX_VALUE))
        );
        // Added first, so it is the card CardLayout shows before any radio change.
        jPanelParameters.add(jPanelAuto, "card1");

        jLabelAddress1.setText(bundle.getString("Adres_karty")); // NOI18N

        jFormattedTextAddress1.setHorizontalAlignment(javax.swing.JFormattedTextField.LEFT);

        jLabelIdent1.setText(bundle.getString("Identyfikator")); // NOI18N

        jFormattedTextIdent1.setHorizontalAlignment(javax.swing.JFormattedTextField.LEFT);

        jLabelCode1.setText(bundle.getString("Kod_zdarzenia")); // NOI18N

        jFormattedTextCode1.setHorizontalAlignment(javax.swing.JFormattedTextField.LEFT);

        org.jdesktop.layout.GroupLayout jPanelNormalLayout = new org.jdesktop.layout.GroupLayout(jPanelNormal);
        jPanelNormal.setLayout(jPanelNormalLayout);
        // All three normal-mode inputs get the same fixed width of 50, with labels in one column
        // and fields in a second column aligned on the leading edge.
        jPanelNormalLayout.setHorizontalGroup(
            jPanelNormalLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelNormalLayout.createSequentialGroup()
                .add(10, 10, 10)
                .add(jPanelNormalLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabelIdent1)
                    .add(jLabelCode1)
                    .add(jLabelAddress1))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanelNormalLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jFormattedTextAddress1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 50, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jFormattedTextIdent1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 50, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jFormattedTextCode1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 50, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(314, Short.MAX_VALUE))
        );
        jPanelNormalLayout.setVerticalGroup(
            jPanelNormalLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelNormalLayout.createSequentialGroup()
                .add(7, 7, 7)
                .add(jPanelNormalLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabelAddress1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jFormattedTextAddress1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(4, 4, 4)
                .add(jPanelNormalLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabelIdent1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jFormattedTextIdent1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(4, 4, 4)
                .add(jPanelNormalLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabelCode1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jFormattedTextCode1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(3, 3, 3))
        );
        // Normal mode is "card2", even though the NORMAL constant is 3; cards are looked up by
        // name, not by constant value.
        jPanelParameters.add(jPanelNormal, "card2");

        jLabelAddress2.setText(bundle.getString("Adres_karty")); // NOI18N

        jFormattedTextAddress2.setHorizontalAlignment(javax.swing.JFormattedTextField.LEFT);

        jLabelIdent2.setText(bundle.getString("Identyfikator")); // NOI18N

        jFormattedTextIdent2.setHorizontalAlignment(javax.swing.JFormattedTextField.LEFT);

        jLabelCode2.setText(bundle.getString("Kod_zdarzenia")); // NOI18N

        jFormattedTextCode2.setHorizontalAlignment(javax.swing.JFormattedTextField.LEFT);

        org.jdesktop.layout.GroupLayout jPanelCidLayout = new org.jdesktop.layout.GroupLayout(jPanelCid);
        jPanelCid.setLayout(jPanelCidLayout);
        // The Contact ID code field is 110 wide, more than twice the others, to fit its
        // 12-character dashed mask.
        jPanelCidLayout.setHorizontalGroup(
            jPanelCidLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelCidLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanelCidLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabelAddress2)
                    .add(jLabelIdent2)
                    .add(jLabelCode2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanelCidLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jFormattedTextCode2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 110, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jFormattedTextIdent2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 50, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jFormattedTextAddress2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 50, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(258, Short.MAX_VALUE))
        );
        jPanelCidLayout.setVerticalGroup(
            jPanelCidLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelCidLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanelCidLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabelAddress2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jFormattedTextAddress2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(4, 4, 4)
                .add(jPanelCidLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabelIdent2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jFormattedTextIdent2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(4, 4, 4)
                .add(jPanelCidLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabelCode2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jFormattedTextCode2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(204, Short.MAX_VALUE))
        );
        // Contact ID is "card3" and SIA is "sia"; changeView maps constants to these names by
        // hand.
        jPanelParameters.add(jPanelCid, "card3");

        jLabelAddressSia.setText(bundle.getString("Adres_karty")); // NOI18N

        jFormattedTextAddressSia.setHorizontalAlignment(javax.swing.JFormattedTextField.LEFT);

        jLabelCodeSia.setText(bundle.getString("Kod_zdarzenia")); // NOI18N

        // The <html> prefix makes JLabel render the text as HTML, so the <br> tags produce
        // separate lines of example input below the SIA fields.
        jLabel1.setText("<html>\nIdentifier<br>\n#11111<br><br>\nText block<br>\nAComment<br><br>\nArm partition 4 user 1<br>\nNCG4ri1<br>\n</html>");

        org.jdesktop.layout.GroupLayout jPanelSiaLayout = new org.jdesktop.layout.GroupLayout(jPanelSia);
        jPanelSia.setLayout(jPanelSiaLayout);
        // The address field is fixed at 50, the SIA text field stretches across the remaining
        // width, and the example label sits below both.
        jPanelSiaLayout.setHorizontalGroup(
            jPanelSiaLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelSiaLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanelSiaLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanelSiaLayout.createSequentialGroup()
                        .add(jPanelSiaLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jLabelAddressSia)
                            .add(jLabelCodeSia))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jPanelSiaLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jPanelSiaLayout.createSequentialGroup()
                                .add(jFormattedTextAddressSia, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 50, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(0, 312, Short.MAX_VALUE))
                            .add(jTextFieldSia)))
                    .add(jPanelSiaLayout.createSequentialGroup()
                        .add(jLabel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        jPanelSiaLayout.setVerticalGroup(
            jPanelSiaLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelSiaLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanelSiaLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabelAddressSia, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jFormattedTextAddressSia, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanelSiaLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabelCodeSia, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jTextFieldSia, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(98, Short.MAX_VALUE))
        );
        jPanelParameters.add(jPanelSia, "sia");

        // An empty panel sized only by its gaps; showing it clears the parameter area for the
        // turned-off mode.
        org.jdesktop.layout.GroupLayout jPanelTurnOffLayout = new org.jdesktop.layout.GroupLayout(jPanelTurnOff);
        jPanelTurnOff.setLayout(jPanelTurnOffLayout);
        jPanelTurnOffLayout.setHorizontalGroup(
            jPanelTurnOffLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 462, Short.MAX_VALUE)
        );
        jPanelTurnOffLayout.setVerticalGroup(
            jPanelTurnOffLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 296, Short.MAX_VALUE)
        );
        // The default branch of changeView falls back to this card, so any unmatched mode also
        // shows the empty panel.
        jPanelParameters.add(jPanelTurnOff, "card4");

        getContentPane().add(jPanelParameters, java.awt.BorderLayout.CENTER);

        // A fixed preferred height of 40 reserves a strip for the buttons, and the FlowLayout set
        // on the next line pushes them to the right edge.
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 40));
        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        jButtonApply.setText(bundle.getString("Zastosuj")); // NOI18N
        // Apply may be pressed repeatedly; each press builds and queues a new task with a fresh
        // timestamp.
        jButtonApply.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonApplyActionPerformed(evt);
            }
        });

        jPanel1.add(jButtonApply);

        jButtonClose.setText(bundle.getString("Zamknij")); // NOI18N
        // Close only disposes the dialog; it sends no task, so closing without Apply leaves the
        // generator as it was.
        jButtonClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCloseActionPerformed(evt);
            }
        });

        jPanel1.add(jButtonClose);

        getContentPane().add(jPanel1, java.awt.BorderLayout.SOUTH);

        // pack sizes the dialog from the preferred sizes of the largest card and the two strips
        // around it.
        pack();
    }//GEN-END:initComponents

    /**
     * Switches the visible parameter card to match the selected mode.
     */
    private void changeView(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_changeView
        // A click inside a ButtonGroup fires a DESELECTED event for the old button as well as a
        // SELECTED event for the new one; acting only on SELECTED keeps the card from being
        // switched twice per click.
        if (evt.getStateChange() == java.awt.event.ItemEvent.SELECTED) {
            java.awt.CardLayout c = (java.awt.CardLayout) jPanelParameters.getLayout();
            // The mode is read from the buttons rather than from the event source, so the result
            // is the same whichever listener fired.
            switch (getKind()) {
                case AUTO:
                    c.show(jPanelParameters, "card1");
                    break;
                case NORMAL:
                    c.show(jPanelParameters, "card2");
                    break;
                case CID:
                    c.show(jPanelParameters, "card3");
                    break;
                case SIA:
                    c.show(jPanelParameters, "sia");
                    break;
                // Covers DISABLED, which has no case of its own.
                default:
                    c.show(jPanelParameters, "card4");
                    break;
            }
        }
    }//GEN-LAST:event_changeView

    private void jButtonCloseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonCloseActionPerformed
        // Releases the dialog's native resources; the object itself is still referenced by the
        // task queued in m_Doc if Apply was pressed earlier.
        dispose();
    }//GEN-LAST:event_jButtonCloseActionPerformed

    /**
     * Builds the frame for the current mode and queues it through send. In each frame the address
     * comes first as two upper-case hex digits, then a two-character type marker, then the
     * timestamp text. An empty or non-hex address or identifier field makes Integer.parseInt throw
     * NumberFormatException, and nothing is sent.
     */
    private void jButtonApplyActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonApplyActionPerformed
        int kind = getKind();
        // One timestamp per press, taken before the switch, so every frame built by this press
        // carries the same time text.
        Calendar now = new Calendar();
        switch (kind) {
            case AUTO:
                // Automatic mode sends only the interval and an empty frame. The field's verifier
                // is asked first, since the field may never have had the focus: a value out of its
                // range (or an empty field) gets its message and nothing is sent.
                if (jTextFieldInterwal.getInputVerifier().shouldYieldFocus(jTextFieldInterwal, jButtonApply)) {
                    // The verifier has already accepted the text, so parsing cannot fail here;
                    // trim removes the spaces that Integer.parseInt would otherwise reject.
                    send(Integer.parseInt(jTextFieldInterwal.getText().trim()), "");
                }
                break;
            case CID:
                // The text is parsed as hex and then reformatted with %02X, so lower-case input is
                // normalised: "1a" becomes 26 and is written back as "1A".
                int address = Integer.parseInt(jFormattedTextAddress2.getText(), 16);
                int ident = Integer.parseInt(jFormattedTextIdent2.getText(), 16);
                String maskedCode = jFormattedTextCode2.getText();
                // Drops the three dashes by taking positions 0, 2–4, 6–7 and 9–11 of the masked
                // text. For example, "1-234-56-789" becomes "1" + "234" + "56" + "789" =
                // "123456789", nine digits.
                String code = maskedCode.substring(0, 1) + maskedCode.substring(2, 5) + maskedCode.substring(6, 8) + maskedCode.substring(9, 12);
                // Layout: address (2 hex), "d2", timestamp, identifier (4 hex, zero-padded),
                // nine-digit code. Identifier "00ab" is parsed to 171 and written back as "00AB".
                send(0, String.format("%1$02Xd2%2$s%3$04X%4$s", address, now.toString("ddMMHHmm"), ident, code)); // d2 : Contact ID
                break;
            case NORMAL:
                address = Integer.parseInt(jFormattedTextAddress1.getText(), 16);
                ident = Integer.parseInt(jFormattedTextIdent1.getText(), 16);
                // Taken as typed, with no parsing, so the normal-mode code reaches the frame
                // exactly as its mask left it.
                code = jFormattedTextCode1.getText();
                // Same layout as Contact ID, except the literal "27" sits between the identifier
                // and the code. With address 0x05, identifier 0x0012 and code "3C", the frame
                // reads "05d1" + time + "0012" + "27" + "3C".
                send(0, String.format("%1$02Xd1%2$s%3$04X27%4$s", address, now.toString("ddMMHHmm"), ident, code)); // d1 : Normalna wiadomosc
                break;
            case SIA:
                // Unlike the other address fields, no mask is installed on this one in initMask,
                // so any typed text is parsed as hex as it stands.
                address = Integer.parseInt(jFormattedTextAddressSia.getText(), 16);
                code = jTextFieldSia.getText();
                // Writes the SIA text length as hex before the text and appends "00". For "ABC"
                // the length part is "03". %02X is only a minimum width, so a text longer than 255
                // characters makes the length field wider than two digits.
                send(0, String.format("%1$02Xe3%2$s%3$02X%4$s00", address, now.toString("ddMMHHmm"), code.length(), code)); // e3 : SIA
                break;
            default:
                // The turned-off mode still sends a task, with interval 0 and an empty frame.
                send(0, "");
                break;
        }
    }//GEN-LAST:event_jButtonApplyActionPerformed

    /**
     * Maps the selected radio button to a mode constant; it is the only place that knows which
     * button means which mode.
     */
    private int getKind() {
        int kind;
        // The checks run in fixed order, but at most one button in the group can be selected, so
        // the order only decides which branch is reached, never which mode wins.
        if (jRadioButton1.isSelected()) {
            kind = AUTO;
        } else if (jRadioButton2.isSelected()) {
            kind = NORMAL;
        } else if (jRadioButton3.isSelected()) {
            kind = CID;
        } else if (jRadioButton5.isSelected()) {
            kind = SIA;
        } else if (jRadioButton4.isSelected()) {
            kind = DISABLED;
        } else {
            kind = DISABLED;
        }
        return kind;
    }
}
