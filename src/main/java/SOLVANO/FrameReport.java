/*
 * Collects every non-pattern subscriber from the store, sorts them by number and renders them
 * through createReport into a read-only HTML pane. A line below it shows the server name, the
 * current time and the number of subscribers. createReport is static and package-visible, so the
 * HTML can be built without the window.
 */
package SOLVANO;

import DAO.StoreSubscriber;

import Html.Attribute;
import Html.HtmlTable;
import Html.Tag;

import STAM.BaseObject.Subscriber;
import STAM.Bundle;
import STAM.Calendar;
import STAM.Dokument;

import SyriNia.Frame;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Comparator;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Report of the subscribers (the fields of FrameSub's CSV export) as an HTML table;
 * refreshData reads them again.
 */
public class FrameReport extends Frame {

    /**
     * The order must match the value array in createReport, one header per column (12 of each).
     */
    private static final String[] HEADERS = {"ID", "Number", "State", "Prior", "Name", "Address", "Phone number",
        "Installer", "Text", "Pass", "Pass time", "Easy Serve"};

    private final Dokument doc;
    private final JEditorPane view = new JEditorPane("text/html", "");
    private final JLabel labelTime = new JLabel();

    public FrameReport(Dokument doc) {
        super(Bundle.getString("Raport"), "Icony/Frame/frameConfig.png", "Icony/mainConfig.png");
        this.doc = doc;
        view.setEditable(false);
        JButton refresh = new JButton(Bundle.getString("Odswiez"));
        refresh.addActionListener(e -> refreshData());
        JPanel bottom = new JPanel(new BorderLayout());
        bottom.add(labelTime, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(refresh);
        bottom.add(buttons, BorderLayout.EAST);
        getContentPane().add(new JScrollPane(view), BorderLayout.CENTER);
        getContentPane().add(bottom, BorderLayout.SOUTH);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        setHelpID("report");
        setSize(1000, 600);
        setLocation(getCentralLocation());
    }

    /** Reads the subscribers again and shows the window. */
    public void refreshData() {
        ArrayList<Subscriber> subs = new ArrayList<>();
        // Pattern subscribers are left out of both the table and the count.
        for (Subscriber s : StoreSubscriber.getDefault().getFinder().getAll())
            if (!s.isPattern())
                subs.add(s);
        subs.sort(Comparator.comparingInt(Subscriber::getNumber));
        view.setText(createReport(subs));
        // The caret goes back to 0 so the pane shows the top of the new report rather than keeping
        // the old scroll position.
        view.setCaretPosition(0);
        labelTime.setText(" " + doc.getServer().getName() + "   " + new Calendar() + "   "
                + Bundle.getString("Liczba_abonentow") + ": " + subs.size());
        // Each refresh also shows the window, so this is how callers open it.
        setVisible(true);
    }

    /** The HTML table of the subscribers, one row each. */
    static String createReport(Iterable<Subscriber> subscribers) {
        HtmlTable t = new HtmlTable();
        t.getTable().addAttribute(new Attribute("border", "1"));
        t.getTable().addAttribute(new Attribute("cellpadding", "2"));
        Tag[] row = new Tag[HEADERS.length];
        for (int i = 0; i < row.length; i++)
            row[i] = t.createHeader(HEADERS[i]);
        t.addRow(row);
        for (Subscriber s : subscribers) {
            // Each value goes through String.valueOf, so a null field prints as "null" and a
            // boolean prints as true or false.
            Object[] v = {s.getId(), s.getNumber(), s.getState().value(), s.getPriority(), s.getName(), s.getAddress(),
                s.getPhoneNumber(), s.getInstaller(), s.getInfo(), s.getPass(), s.getPassTime(), s.isEasyHandle()};
            row = new Tag[v.length];
            for (int i = 0; i < v.length; i++)
                row[i] = t.createCell(String.valueOf(v[i]));
            t.addRow(row);
        }
        return t.toString();
    }
}
