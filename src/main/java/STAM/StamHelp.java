package STAM;

import java.awt.Component;

import javax.help.CSH;

/**
 * Context help: a topic id from the StamHelp set for a component, and the F1 key.
 */
public final class StamHelp {

    private StamHelp() {
    }

    public static void install(Component c, String helpID) {
        CSH.setHelpIDString(c, helpID);
        if (Dokument.helpBroker != null) {
            Dokument.helpBroker.enableHelpKey(c, helpID, Dokument.helpSet);
        }
    }
}
