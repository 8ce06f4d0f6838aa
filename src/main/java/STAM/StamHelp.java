package STAM;

import java.awt.Component;

import javax.help.CSH;

/**
 * Pomoc kontekstowa: identyfikator tematu z zestawu StamHelp dla komponentu i klawisz F1.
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
