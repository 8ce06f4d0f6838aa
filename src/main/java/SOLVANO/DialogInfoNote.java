/*
 * Modeless window, owned by the main frame, that collects incoming notes. A list of times and
 * senders sits above a read-only, word-wrapped text area that shows the selected note.
 * ShowDialogInfo inserts each note at the top and selects it, and the selection listener then
 * fills the text area. OK empties the list and hides the window, which is kept for reuse rather
 * than disposed.
 */
package SOLVANO;

import STAM.BaseObject.Notatka;
import STAM.Bundle;

import SyriNia.Dialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Shows the notes received (newest first): who sent them and when, and the text of the one chosen.
 * OK hides the dialog and forgets the notes read.
 */
public class DialogInfoNote extends Dialog {

    private final DefaultListModel<Notatka> notes = new DefaultListModel<>();
    private final JList<Notatka> jListNotes = new JList<>(notes);
    private final JTextArea jTextNote = new JTextArea(8, 40);

    public DialogInfoNote() {
        super(FrameMain.getInstance(), false);
        setTitle(Bundle.getString("Notatka"));
        jListNotes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jListNotes.setVisibleRowCount(4);
        // Each row shows the note's time, two spaces and its sender, drawn by a new default
        // renderer.
        jListNotes.setCellRenderer((list, n, index, selected, focus) -> new javax.swing.DefaultListCellRenderer()
                .getListCellRendererComponent(list, n.getTime() + "  " + n.getSender(), index, selected, focus));
        jListNotes.addListSelectionListener(e -> {
            Notatka n = jListNotes.getSelectedValue();
            // Clearing the list leaves no selection, so the text area is emptied.
            jTextNote.setText(n == null ? "" : n.getText());
            // Moves the caret to the start so a long note is shown from its first line.
            jTextNote.setCaretPosition(0);
        });
        jTextNote.setEditable(false);
        jTextNote.setLineWrap(true);
        jTextNote.setWrapStyleWord(true);
        JButton jButtonOK = new JButton(Bundle.getString("OK"));
        jButtonOK.addActionListener(e -> {
            notes.clear();
            setVisible(false);
        });
        JPanel jPanelButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        jPanelButtons.add(jButtonOK);
        getContentPane().add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(jListNotes),
                new JScrollPane(jTextNote)), BorderLayout.CENTER);
        getContentPane().add(jPanelButtons, BorderLayout.PAGE_END);
        getRootPane().setDefaultButton(jButtonOK);
        pack();
        setLocationRelativeTo(null);
    }

    /** Adds the note on top, shows it and brings the dialog to the front; any thread. */
    public void ShowDialogInfo(final Notatka n) {
        // Model and window changes are queued on the event thread, so callers on other threads
        // never touch Swing directly.
        SwingUtilities.invokeLater(() -> {
            notes.add(0, n);
            jListNotes.setSelectedIndex(0);
            setVisible(true);
            toFront();
        });
    }
}
