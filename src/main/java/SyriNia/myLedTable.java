package SyriNia;

import SOLVANO.FrameTable;
import SOLVANO.FrameTableEx;

import STAM.BaseObject.Subscriber;
import STAM.Bundle;
import STAM.EventsStorage;
import STAM.StamProperties;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * The subscriber's LED on the state board. Its color follows its open events (EventsStorage): an alarm to
 * handle red, a trouble to handle yellow, a time zone to handle blue, a lasting
 * trouble orange, handled alarms dark red, service grey, all quiet green.
 * Size 1-3 (small: the LED alone, medium: with the number, large: with the number and name). A click opens
 * the subscriber's details (FrameTableEx), dragging in the map view moves the LED.
 */
public class myLedTable extends JComponent {

    public static final Color OK = new Color(0, 170, 0);
    public static final Color ALARM = Color.RED;
    public static final Color ALARM_HANDLED = new Color(128, 0, 0);
    public static final Color TROUBLE = Color.YELLOW;
    public static final Color TROUBLE_ACTIVE = Color.ORANGE;
    public static final Color ZONE = Color.BLUE;
    public static final Color SERVICE = Color.LIGHT_GRAY;
    /**
     * Indexed by the clamped size mode, so the TABLE_LED_* constants must stay within 0..3.
     * Indexes 0 and 1 give the same 12 px LED.
     */
    private static final int[] DIAMETER = {12, 12, 18, 28};
    private Subscriber subscriber;
    private FrameTableEx frameTableEx;
    private Color color = OK;
    private int sizeMode;
    private boolean draggable;

    public myLedTable(Subscriber subscriber, int sizeMode) {
        this.subscriber = subscriber;
        setSizeMode(sizeMode);
        MouseAdapter mouse = new MouseAdapter() {
            private int dx;
            private int dy;
            private boolean moved;

            @Override
            public void mousePressed(MouseEvent e) {
                // The press point inside the LED, kept so the grabbed spot stays under the cursor
                // while dragging.
                dx = e.getX();
                dy = e.getY();
                moved = false;
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                if (draggable) {
                    moved = true;
                    // Event coordinates are relative to the LED. For example, an LED at x 100
                    // pressed at 5 and dragged to 12 moves to 107. Math.max stops it at the left
                    // and top edges.
                    setLocation(Math.max(0, getX() + e.getX() - dx), Math.max(0, getY() + e.getY() - dy));
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                // Only a real drag reports the new place, so a plain click never counts as a move.
                if (moved) {
                    FrameTable.getInstance().ledMoved(myLedTable.this);
                }
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e)) {
                    FrameTable.getInstance().openInformation(subscriber.getId());
                }
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
        refresh();
    }

    public Subscriber getSubscriber() {
        return subscriber;
    }

    /** A new instance of the same subscriber (after a change in the store). */
    public void setSubscriber(Subscriber subscriber) {
        this.subscriber = subscriber;
        // Recomputes the width, because the caption comes from this instance's number and name.
        setSizeMode(sizeMode);
        refresh();
    }

    /** The subscriber's details; created at the first use and refreshed together with the LED. */
    public FrameTableEx getFrameTableEx() {
        if (frameTableEx == null) {
            frameTableEx = new FrameTableEx(this);
        }
        return frameTableEx;
    }

    /**
     * A later getFrameTableEx call builds a new details window.
     */
    public void destroy() {
        if (frameTableEx != null) {
            frameTableEx.dispose();
            frameTableEx = null;
        }
    }

    public Color getColor() {
        return color;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public final void setSizeMode(int sizeMode) {
        // Out-of-range modes are clamped to the nearest valid one instead of failing.
        this.sizeMode = Math.max(StamProperties.TABLE_LED_SMALL, Math.min(StamProperties.TABLE_LED_BIG, sizeMode));
        int d = DIAMETER[this.sizeMode];
        int w = d + 4;
        if (this.sizeMode > StamProperties.TABLE_LED_SMALL) {
            // The width is 4 px of margin around the circle, plus an 8 px gap, plus the caption
            // width. For example, d 18 with a 30 px caption gives 18 + 4 + 8 + 30 = 60.
            w += 8 + getFontMetrics(getLabelFont()).stringWidth(getLabel());
        }
        setPreferredSize(new Dimension(w, d + 4));
        // Sets the current size as well as the preferred one, which only a layout manager would
        // apply.
        setSize(getPreferredSize());
        revalidate();
        repaint();
    }

    /** The color and tooltip from the subscriber's current events, then the details, if they were created. */
    public final void refresh() {
        EventsStorage es = EventsStorage.getInstance();
        // The first match wins, so this order is the priority. Handled alarms show only when
        // nothing waits to be handled, and service shows only without any events.
        if (es.hasAlarmForHandle(subscriber)) {
            color = ALARM;
        } else if (es.hasTroublesToHandle(subscriber)) {
            color = TROUBLE;
        } else if (es.hasArmsToHandle(subscriber)) {
            color = ZONE;
        } else if (es.hasActiveTroubles(subscriber)) {
            color = TROUBLE_ACTIVE;
        } else if (!es.getAlarms(subscriber).isEmpty()) {
            color = ALARM_HANDLED;
        } else if (subscriber.getState().isService()) {
            color = SERVICE;
        } else {
            color = OK;
        }
        // %03d pads the number to three digits, so 7 shows as "007".
        setToolTipText(String.format("<html>%03d %s<br>%s: %d, %s: %d, %s: %d</html>", subscriber.getNumber(), subscriber.getName(),
                Bundle.getString("Alarmy"), es.getAlarms(subscriber).size(),
                Bundle.getString("Awarie"), es.getTroubles(subscriber).size(),
                Bundle.getString("Strefy_czasowe"), es.getArms(subscriber).size()));
        repaint();
        // Only refreshes details that were already created; this call never creates them.
        if (frameTableEx != null) {
            frameTableEx.refresh();
        }
    }

    /** The caption: the number (medium), the number and name (large). */
    private String getLabel() {
        String text = String.format("%03d", subscriber.getNumber());
        return sizeMode == StamProperties.TABLE_LED_BIG ? text + " " + subscriber.getName() : text;
    }

    private Font getLabelFont() {
        Font f = getFont() != null ? getFont() : new Font(Font.DIALOG, Font.PLAIN, 12);
        // The caption grows with the LED: d 18 gives 14.8 pt and d 28 gives 20.8 pt.
        return f.deriveFont(DIAMETER[sizeMode] * 0.6f + 4);
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Works on a copy, so the hint, color and font set here do not leak into later painting.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int d = DIAMETER[sizeMode];
        int y = (getHeight() - d) / 2;
        g2.setColor(color);
        g2.fillOval(2, y, d, d);
        g2.setColor(Color.DARK_GRAY);
        g2.drawOval(2, y, d, d);
        if (sizeMode > StamProperties.TABLE_LED_SMALL) {
            g2.setColor(getForeground());
            g2.setFont(getLabelFont());
            // The text starts 4 px after the circle (which starts at 2), and its baseline roughly
            // centers the ascent on the LED.
            g2.drawString(getLabel(), d + 6, getHeight() / 2 + g2.getFontMetrics().getAscent() / 2 - 2);
        }
        g2.dispose();
    }
}
