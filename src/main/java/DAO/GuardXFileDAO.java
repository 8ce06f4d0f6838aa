/*
 * Stores named binary files per identifier in the GuardXFile table and reads them back as
 * GuardXFile objects through a private listener. Writes send the SQL with the file bytes for its ?
 * placeholder under instruction 6. Reads that include dataFile choose instruction 1003 or 1001
 * from the server version, compared through padded. The file named FTCP.BIN is handled apart:
 * selectConfig and selectConfigWithSubscriber return only it, while select and selectFast leave it
 * out.
 */
package DAO;

import STAM.BaseObject.GuardXFile;
import STAM.Calendar;
import STAM.DbRowResult;
import STAM.Factory;
import STAM.ListenerStam;
import STAM.myTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GuardXFileDAO extends DAO {

    public void insert(GuardXFile gf) throws IOException {
        String sql = String.format("INSERT INTO GuardXFile VALUES(NULL, '%d', '%s', '%s', ?);",
            gf.getIdentifier().getIdentifier(),
            sqlText(gf.getName()),
            sqlText(gf.getTimeStamp().toString()));
        myTask task = new myTask();
        task.setInstruction(6);
        // The file bytes go with the statement and fill its single ? placeholder, so the blob is
        // not formatted into the SQL text.
        task.setArgv(sql, gf.getFileData());
        addTask(task);
        // The id comes from the newest row by rowid, so this is correct only when no other insert
        // lands between the two tasks.
        gf.setId(getLastId());
    }

    public void update(GuardXFile gf) throws IOException {
        // The timestamp is set to the current time here, not taken from gf.
        String sql = String.format("UPDATE GuardXFile SET timestamp='%s', dataFile=? WHERE id='%d';", new Calendar().toString(), gf.getId());
        myTask task = new myTask();
        task.setInstruction(6);
        task.setArgv(sql, gf.getFileData());
        addTask(task);
    }

    public int getLastId() {
        ListenerStam.IntegerImpl impl = new ListenerStam.IntegerImpl();
        String sql = String.format("SELECT id FROM GuardXFile ORDER BY rowid DESC LIMIT 1;");
        super.select(impl, sql, 1);
        return impl.getValue();
    }

    public ArrayList<GuardXFile> selectConfigWithSubscriber(int subId) {
        // This query runs under the plain SELECT instruction whatever the server version, unlike
        // the other queries here that return dataFile.
        String sql = String.format("SELECT g.id, g.ident, g.name, g.timeStamp, g.dataFile  FROM GuardXFile g INNER JOIN Stacje s ON(g.ident=s.ident) "
            + "WHERE s.abonent_id='%d' and g.name='%s';",
            subId,
            "FTCP.BIN");

        ListenerImpl imp = new ListenerImpl();
        myTask task = new myTask();
        task.setInstruction(SELECT);
        task.setMessageCreate(imp, 1);
        task.setArgv(sql);
        addTask(task);
        return imp.result;
    }

    public GuardXFile selectConfig(int ident) {
        String sql = String.format("SELECT id, ident, name, timeStamp, dataFile  FROM GuardXFile WHERE ident='%d' and name='%s';",
            ident,
            "FTCP.BIN");

        ListenerImpl imp = new ListenerImpl();
        myTask task = new myTask();
        // Servers at version 1.5.14 or later get instruction 1003 for queries that return
        // dataFile; older ones get 1001. The versions are compared number by number.
        if (padded(Factory.getDocument().getLicense().getServerVersion()).compareTo(padded("1.5.14")) >= 0) {
            task.setInstruction(1003);
        } else {
            task.setInstruction(1001);
        }
        task.setMessageCreate(imp, 1);
        task.setArgv(sql);
        addTask(task);
        // No FTCP.BIN for the identifier gives null; if there are several, the first row returned
        // is used.
        if (imp.result.isEmpty()) {
            return null;
        }
        return imp.result.get(0);
    }

    public ArrayList<GuardXFile> select(int ident) {
        String sql = String.format("SELECT id, ident, name, timeStamp, dataFile  FROM GuardXFile WHERE ident='%d' AND name !='%s'",
            ident,
            "FTCP.BIN");
        ListenerImpl imp = new ListenerImpl();
        myTask task = new myTask();
        if (padded(Factory.getDocument().getLicense().getServerVersion()).compareTo(padded("1.5.14")) >= 0) {
            task.setInstruction(1003);
        } else {
            task.setInstruction(1001);
        }
        task.setMessageCreate(imp, 1);
        task.setArgv(sql);
        addTask(task);
        return imp.result;
    }

    public GuardXFile select(int ident, String name) {
        String sql = String.format("SELECT id, ident, name, timeStamp, dataFile  FROM GuardXFile WHERE ident='%d' AND name ='%s'", ident, sqlText(name));
        ListenerImpl imp = new ListenerImpl();
        myTask task = new myTask();
        if (padded(Factory.getDocument().getLicense().getServerVersion()).compareTo(padded("1.5.14")) >= 0) {
            task.setInstruction(1003);
        } else {
            task.setInstruction(1001);
        }
        task.setMessageCreate(imp, 1);
        task.setArgv(sql);
        addTask(task);
        if (imp.result.isEmpty()) {
            return null;
        }
        return imp.result.get(0);
    }

    public ArrayList<GuardXFile> selectFast(int ident) {
        // Leaves out dataFile so listing is cheaper; the GuardXFile objects built here come from
        // rows without file data.
        String sql = String.format("SELECT id, ident, name, timeStamp FROM GuardXFile WHERE ident='%d' AND name !='%s'",
            ident, "FTCP.BIN");
        ListenerImpl imp = new ListenerImpl();
        super.select(imp, sql, 1);
        return imp.result;
    }

    public void clear(int ident) {
        String sql = String.format("DELETE FROM GuardXFile WHERE ident='%d'", ident);
        myTask task = new myTask();
        task.setInstruction(DELETE);
        task.setArgv(sql);
        addTask(task);
    }

    public void delete(GuardXFile f) {
        String sql = String.format("DELETE FROM GuardXFile WHERE id='%d'", f.getId());
        myTask task = new myTask();
        task.setInstruction(DELETE);
        task.setArgv(sql);
        addTask(task);
    }

    // Each number padded to six digits, so that text order is numeric order part by part (1.10.0 > 1.5.14).
    private static String padded(String version) {
        // Worked trace: "1.5.14" becomes "000001.000005.0000014" and then "000001.000005.000014",
        // and "1.10.0" becomes "000001.000010.000000", which sorts after it.
        return version.replaceAll("\\d+", "00000$0").replaceAll("0*(\\d{6})", "$1");
    }

    private class ListenerImpl extends ListenerStam {

        /**
         * Matches the 1 passed to setMessageCreate by every query in this class.
         */
        public static final int Create = 1;
        private ArrayList<GuardXFile> result = new ArrayList<GuardXFile>();

        @Override
        public boolean message(int method, DbRowResult row) {
            boolean ret = true;
            switch (method) {
                case Create:
                    try {
                        // A row that fails to parse is logged and skipped, so the result can be
                        // shorter than the row count.
                        result.add(new GuardXFile(row));
                    } catch (IOException ex) {
                        Logger.getLogger(GuardXFileDAO.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    break;
                default:
                    // Any other message number is reported as not handled.
                    ret = false;
                    break;
            }
            return ret;
        }
    }
}
