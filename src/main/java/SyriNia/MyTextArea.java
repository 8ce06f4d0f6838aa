/*
 * A text area that wraps long lines at word boundaries and offers cut, copy, paste and select-all
 * from its context menu.
 */
package SyriNia;

import STAM.Bundle;

import javax.swing.JPopupMenu;
import javax.swing.JTextArea;

/**
 * A multi-line text field with word wrapping and a clipboard context menu.
 */
public class MyTextArea extends JTextArea {

    public MyTextArea() {
        setLineWrap(true);
        setWrapStyleWord(true);
        JPopupMenu menu = new JPopupMenu();
        menu.add(Bundle.getString("Wytnij")).addActionListener(e -> cut());
        menu.add(Bundle.getString("Kopiuj")).addActionListener(e -> copy());
        menu.add(Bundle.getString("Wklej")).addActionListener(e -> paste());
        menu.addSeparator();
        menu.add(Bundle.getString("Zaznacz_wszystko")).addActionListener(e -> selectAll());
        // Swing opens this menu on the platform's popup trigger, so no mouse listener is needed.
        setComponentPopupMenu(menu);
    }
}
