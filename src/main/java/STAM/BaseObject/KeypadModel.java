package STAM.BaseObject;

import STAM.DbRowResult;

/**
 * A keypad reachable over an ETHM module: the module and the address of its card (SMETH value).
 */
public class KeypadModel {

    private final Ethm ethm;
    private final String cardAddress;

    /**
     * Columns: the Ethm columns, then the card's SMETH Config value.
     */
    public KeypadModel(DbRowResult r) {
        // Passing false matters: the SMETH column follows the Ethm columns, and the size test in
        // Ethm(DbRowResult) would take it for a leading rowid.
        ethm = new Ethm(r, false);
        // This reads the column right after the Ethm columns.
        cardAddress = r.parseString();
    }

    public Ethm getEthm() {
        return ethm;
    }

    public String getCardAddress() {
        return cardAddress;
    }

    @Override
    public String toString() {
        return ethm.getIdentEthm() + " (" + ethm.getIp() + ")";
    }
}
