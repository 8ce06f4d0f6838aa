/*
 * Opens an address with the desktop browse action and reports every problem in a JMessage dialog
 * instead of throwing, so callers need no error handling of their own.
 */
package Java;

import STAM.Bundle;

import SyriNia.JMessage;

import java.awt.Component;
import java.awt.Desktop;
import java.net.URI;

/**
 * Opens an address (e.g. the subscriber's map) in the system browser; an error is shown in a message.
 */
public final class Browser {

    private Browser() {
    }

    public static void open(Component parent, String url) {
        String u = url == null ? "" : url.trim();
        if (u.isEmpty()) {
            JMessage.ShowMessage(parent, Bundle.getString("Przegladarka"), Bundle.getString("Brak_adresu"), JMessage.WARNING);
            return;
        }
        if (!u.contains("://")) {
            u = "http://" + u;
        }
        try {
            // Missing desktop or browse support is thrown into the same catch, so the user sees it
            // like a URI syntax or I/O failure.
            if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                throw new UnsupportedOperationException(Bundle.getString("Brak_przegladarki"));
            }
            Desktop.getDesktop().browse(new URI(u));
        } catch (Exception ex) {
            JMessage.ShowMessage(parent, Bundle.getString("Przegladarka"), u + "\n" + ex.getMessage(), JMessage.ERROR);
        }
    }
}
