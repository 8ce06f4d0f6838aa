/*
 * JUnit tests of the DAOs for an identifier's dependent data: ETHM cards, GSM numbers with their
 * SMS rows, GuardX files, SIA IP accounts, tests, and Viver devices with their definitions. They
 * also cover an identifier loading, renumbering and deleting those collections. Before each test,
 * StandIn.admin() is called, the test waits until the subscriber store reports it is initialized,
 * and a fresh subscriber is stored under a name made unique with System.nanoTime. The tests then
 * create identifiers with distinct numbers from 0xA201 to 0xA207 under that subscriber.
 */
package DAO;

import STAM.BaseObject.Definition;
import STAM.BaseObject.Ethm;
import STAM.BaseObject.Gsm;
import STAM.BaseObject.GuardXFile;
import STAM.BaseObject.Identifier;
import STAM.BaseObject.Partition;
import STAM.BaseObject.SiaIpAccount;
import STAM.BaseObject.Sms;
import STAM.BaseObject.SmsControl;
import STAM.BaseObject.Subscriber;
import STAM.BaseObject.TableTest;
import STAM.BaseObject.ViverDevice;
import STAM.Factory;
import STAM.StandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Issue 6, jobs 1 and 2: the first commit's DAOs with their data classes, and an identifier's
 * collections, against the stand-in.
 */
public class IdentifierDataTest {

    private Subscriber subscriber;

    @Before
    public void loggedIn() throws Exception {
        StandIn.admin();
        StandIn.await(() -> StoreSubscriber.getDefault().isInitialized());
        subscriber = SubscriberStoreTest.newSubscriber("Magazyn " + System.nanoTime());
    }

    @Test
    public void ethmTakesAFreeRecordOfItsCard() throws Exception {
        Identifier i = SubscriberStoreTest.identifier(subscriber, 0xA201, Identifier.TYPE_CID);
        EthmDAO dao = new EthmDAO();
        Ethm a = dao.insert(new Ethm(i, 201, "ETHM-A", 60, 2, "10.0.0.1"));
        Ethm b = dao.insert(new Ethm(i, 201, "ETHM-B", 60, 2, null));
        // Two ETHMs on card 201 get records 0 and 1, in insertion order.
        assertEquals(List.of(0, 1), List.of(a.getRecord_nr(), b.getRecord_nr()));
        // a card whose 256 records are all taken
        new DAO().execute(DAO.INSERT, "INSERT INTO Ethm(card_address, identEthm, ident, record_nr) SELECT 203, 'x', 0, i FROM table_int;");
        Ethm full = dao.insert(new Ethm(i, 203, "ETHM-C", 60, 2, "10.0.0.3"));
        // With no free record on card 203, the insert gives back the object with id 0.
        assertEquals("not stored", 0, full.getId());
        dao.delete(a);
        // After a is deleted only b remains under 0xA201, since full was never stored.
        assertEquals(1, dao.listByIdent(0xA201).size());
    }

    @Test
    public void gsmNumbersAreUniqueAndTheirSmsRowsFollow() throws Exception {
        Identifier i = SubscriberStoreTest.identifier(subscriber, 0xA202, Identifier.TYPE_CID);
        GsmDAO dao = new GsmDAO();
        Gsm g = dao.insert(new Gsm(i, "+48700800900", "dozorca"));
        // Another GSM with the same number on the identifier is not unique, while g compared with
        // itself is, so its own row does not count against it.
        assertFalse(dao.isUnique(new Gsm(i, "+48700800900", "drugi")));
        assertTrue(dao.isUnique(g));
        assertEquals(g.getId(), dao.get(i).getId());
        new SmsDAO().insert(new Sms(g, 130, "Alarm"));
        new SmsControlDAO().insert(new SmsControl(g, "STATUS"));
        assertEquals("Alarm", g.getSmses().values().iterator().next().getText());
        // The clone keeps g's old values, and update takes both the stored object and the changed
        // one.
        Gsm changed = (Gsm) g.clone();
        changed.setPhoneNumber("+48700800901");
        dao.update(g, changed);
        assertEquals("+48700800901", dao.get(i).getPhoneNumber());
        // The SMS row stays attached after the number change; deleting g then removes its SMS and
        // SMS control rows.
        assertEquals(1, new SmsDAO().list(g).size());
        dao.delete(g);
        assertTrue(new SmsDAO().list(g).isEmpty());
        assertTrue(new SmsControlDAO().list(g).isEmpty());
        // A GSM under identifier 0 is listed by listGlobal.
        dao.insert(new Gsm(new Identifier(0), "+48000", "centrala"));
        assertTrue(dao.listGlobal().stream().anyMatch(x -> x.getPhoneNumber().equals("+48000")));
    }

    @Test
    public void guardXFileBytesGoThroughInstructionSix() throws Exception {
        Identifier i = SubscriberStoreTest.identifier(subscriber, 0xA203, Identifier.TYPE_SIA);
        GuardXFileDAO dao = new GuardXFileDAO();
        // High-bit bytes, a quote and a semicolon must come back unchanged from the round trip.
        byte[] data = {0, 1, (byte) 0x80, (byte) 0xFF, '\'', ';'};
        GuardXFile config = new GuardXFile(i, "FTCP.BIN", data);
        dao.insert(config);
        dao.insert(new GuardXFile(i, "plan.gxp", new byte[]{9}));
        assertArrayEquals(data, dao.selectConfig(0xA203).getData());
        config.setData(new byte[]{7, 7});
        dao.update(config);
        assertArrayEquals(new byte[]{7, 7}, dao.selectConfig(0xA203).getData());
        // selectFast's first entry has zero data bytes, while select's first entry carries
        // plan.gxp's single byte.
        assertEquals(0, dao.selectFast(0xA203).get(0).getData().length);
        assertArrayEquals(new byte[]{9}, dao.select(0xA203).get(0).getData());
        dao.delete(config);
        assertNull(dao.selectConfig(0xA203));
        // clear removes the files still stored for the identifier, here plan.gxp.
        dao.clear(0xA203);
        assertTrue(dao.select(0xA203).isEmpty());
    }

    @Test
    public void siaIpAccountsTestsAndVivers() throws Exception {
        Identifier i = SubscriberStoreTest.identifier(subscriber, 0xA204, Identifier.TYPE_SIA);
        SiaIpAccount acc = new SiaIpAccount();
        acc.setSubscriber(subscriber);
        acc.setAccount("ACC1");
        acc.setEnabled(true);
        // The test interval in seconds is 2*86400 + 3600 + 1800 + 15 = 178215, which
        // getTestAsArray splits into 2 days, 1 hour, 30 minutes and 15 seconds.
        acc.setTest(2 * 86400 + 3600 + 1800 + 15);
        acc = new SiaIpAccountDAO().insert(acc);
        assertArrayEquals(new int[]{2, 1, 30, 15}, new SiaIpAccountDAO().list(subscriber.getId()).iterator().next().getTestAsArray());

        TestDAO tests = new TestDAO();
        TableTest t = new TableTest(i, 1, true, 3600, 60);
        tests.insert(t);
        Identifier copy = SubscriberStoreTest.identifier(subscriber, 0xA205, Identifier.TYPE_SIA);
        // copySQL builds the statement that copies i's tests to copy, and DAO.execute runs it.
        new DAO().execute(DAO.INSERT, TestDAO.copySQL(i, copy));
        assertEquals(1, tests.list(copy).size());
        tests.delete(t);
        assertTrue("soft delete hides it", tests.list(i).isEmpty());
        assertTrue("from the operator's list too", tests.list(Factory.getUser()).stream().noneMatch(x -> x.getIdentifierInt() == 0xA204));
        assertTrue(tests.list(Factory.getUser()).stream().anyMatch(x -> x.getIdentifierInt() == 0xA205));

        VavIndexDAO vivers = new VavIndexDAO();
        // The device name contains a quote. Its definitions are linked to it by that name through
        // setVavId; after the rename to VAV8 they follow the device, and they go when it is
        // deleted.
        ViverDevice v = vivers.insert(new ViverDevice(i, "VAV'7", "op", "pw"));
        Definition d = new Definition(i, Definition.TYPE_VAV, 130, 1, "kamera wejście");
        d.setVavId("VAV'7");
        new VavDefinitionDAO().insert(d);
        assertEquals(1, v.getDefinitions().values().size());
        ViverDevice renamed = new ViverDevice(i, "VAV8", "op", "pw2");
        vivers.update(v, renamed);
        assertEquals(1, new VavDefinitionDAO().list(renamed).size());
        assertFalse(vivers.isUnique(new ViverDevice(i, "VAV8", "", "")));
        vivers.delete(vivers.list(subscriber.getId()).get(0));
        assertTrue(new VavDefinitionDAO().list(renamed).isEmpty());
    }

    @Test
    public void identifierLoadsItsCollectionsAndMovesWithItsData() throws Exception {
        Identifier i = SubscriberStoreTest.identifier(subscriber, 0xA206, Identifier.TYPE_CID);
        new GsmDAO().insert(new Gsm(i, "+48606", "a"));
        new EthmDAO().insert(new Ethm(i, 204, "E", 60, 2, "10.1.1.1"));
        Partition p = new Partition(0, "cały obiekt");
        p.setIdentifier(i);
        new PartitionDAO().insert(p);
        new DefinitionDAO().insert(new Definition(i, Definition.TYPE_TEXT, 130, 5, "garaż"));
        new DAO().execute(DAO.INSERT, "INSERT INTO UserCidCodes(ident, code, name) VALUES(?, 3, 'Jan');", 0xA206);
        // Reloading by number gives the type text and every collection inserted above, each with
        // one entry; partition 0 reads back as 00.
        Identifier fresh = new IdentifierDAO().get(0xA206);
        assertEquals("Contact ID", fresh.getTypeAsString());
        assertEquals(1, fresh.getGsms().values().size());
        assertEquals(1, fresh.getEthms().values().size());
        assertEquals("00", fresh.getPartitions().values().iterator().next().getSS());
        assertEquals("garaż", fresh.getDefinitions().values().iterator().next().getText());
        assertEquals("Jan", fresh.getUserCidCodes().values().iterator().next().getName());
        // With partition 0 stored, 0xA206 is not among the identifiers findWithoutDefaultPartition
        // returns.
        assertTrue(new IdentifierDAO().findWithoutDefaultPartition().stream().noneMatch(x -> x.getIdentifier() == 0xA206));

        Identifier moved = new Identifier(0xA207);
        moved.setType(Identifier.TYPE_CID);
        moved.setSubscriber(subscriber);
        // Updating to a new number moves the identifier: 0xA206 is gone, and its GSM and ETHM are
        // found under 0xA207.
        new IdentifierDAO().update(fresh, moved);
        assertNull(new IdentifierDAO().get(0xA206));
        assertEquals(1, new GsmDAO().list(moved).size());
        assertEquals(1, new EthmDAO().listByIdent(0xA207).size());
        // Deleting the identifier removes its GSMs, partitions and definitions. The subscriber has
        // no other definitions, so its list is empty.
        new IdentifierDAO().delete(moved);
        assertTrue(new GsmDAO().list(moved).isEmpty());
        assertTrue(new PartitionDAO().list(moved).isEmpty());
        assertTrue(new DefinitionDAO().list(subscriber.getId()).isEmpty());
    }
}
