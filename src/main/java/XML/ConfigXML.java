/*
 * Holds config.xml as one DOM per process, created by getDefault: an existing file is parsed, a
 * missing one is built with a localhost server and two interface settings. Reads and updates find
 * elements with XPath built from condition strings of name='value' pairs, and server edits also
 * match servers by their name attribute. Every change to servers or the login writes the whole
 * document back to the file.
 */
package XML;

import STAM.myServer;

import java.io.File;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import pl.satel.properties.AppFolders;

/**
 * The client's configuration in the file config.xml of the configuration folder (AppFolders): the server list
 * (element serwer with the attributes name, ip, port, user, last) and the interface settings (element interfejs
 * with the attribute name). The file with default values is created at the first start.
 * Conditions and assignments have the form "attribute='value' attribute2='value2'".
 */
public final class ConfigXML {

    public static final String FILE_NAME = "config.xml";
    public static final String DEFAULT_IP = "127.0.0.1";
    public static final int DEFAULT_PORT = 7777;
    private static final int DEFAULT_FONT_SIZE_DIALOG_SERVE = 18;
    /**
     * Each pair is a word-character name and a single-quoted value with no apostrophe inside, e.g.
     * port='7777'; text between pairs is ignored.
     */
    private static final Pattern PAIR = Pattern.compile("(\\w+)='([^']*)'");
    private static final Logger logger = Logger.getLogger(ConfigXML.class.getName());

    private static ConfigXML instance;
    private final File file;
    private final Document doc;

    private ConfigXML(File file) throws Exception {
        this.file = file;
        if (file.exists()) {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
            // Empty indentation text nodes are removed, so that writing with indentation does not multiply them.
            NodeList blank = (NodeList) XPathFactory.newInstance().newXPath()
                    .evaluate("//text()[normalize-space()='']", doc, XPathConstants.NODESET);
            for (int i = 0; i < blank.getLength(); i++) {
                blank.item(i).getParentNode().removeChild(blank.item(i));
            }
        } else {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement("konfiguracja");
            doc.appendChild(root);
            // The serwery element must exist before addServer, which appends to the first element
            // found by that tag name; addServer also saves, so a new file is written once there
            // and once more below.
            root.appendChild(doc.createElement("serwery"));
            myServer s = new myServer();
            s.setName("localhost");
            s.setIp(DEFAULT_IP);
            s.setPort(DEFAULT_PORT);
            s.setLast(true);
            addServer(s);
            setInterfaceValue("login", "");
            setInterfaceValue("font_size_dialog_serve", Integer.toString(DEFAULT_FONT_SIZE_DIALOG_SERVE));
            save();
        }
    }

    public static synchronized ConfigXML getDefault() {
        if (instance == null) {
            try {
                // Before AppFolders.init, getInstance gives null and the NullPointerException is
                // rethrown below as IllegalStateException; instance then stays null, so a later
                // call tries again.
                instance = new ConfigXML(new File(AppFolders.getInstance().getConfigFolder(), FILE_NAME));
            } catch (Exception ex) {
                throw new IllegalStateException("Nie można odczytać " + FILE_NAME + ": " + ex.getMessage(), ex);
            }
        }
        return instance;
    }

    /** Turns "a='1' b='2'" into the XPath predicate "[@a='1' and @b='2']" (an empty condition: all). */
    private static String predicate(String condition) {
        StringBuilder b = new StringBuilder();
        Matcher m = PAIR.matcher(condition);
        while (m.find()) {
            // PAIR excludes apostrophes from values, so every value inserted here keeps the XPath
            // quoting balanced.
            b.append(b.length() == 0 ? "[" : " and ").append('@').append(m.group(1)).append("='").append(m.group(2)).append('\'');
        }
        return b.length() == 0 ? "" : b.append(']').toString();
    }

    private synchronized NodeList find(String element, String condition) {
        try {
            // The path starts with //, so matches come from anywhere in the document, in document
            // order.
            return (NodeList) XPathFactory.newInstance().newXPath()
                    .evaluate("//" + element + predicate(condition), doc, XPathConstants.NODESET);
        } catch (Exception ex) {
            logger.log(Level.WARNING, "{0} {1}: {2}", new Object[]{element, condition, ex.getMessage()});
            // Returns the empty child list of a new, unattached element, so callers see zero
            // matches rather than null.
            return doc.createElement("brak").getChildNodes();
        }
    }

    /** The text of the first element matching the condition, "" when there is none. */
    public String getElementValue(String element, String condition) {
        NodeList l = find(element, condition);
        return l.getLength() > 0 ? l.item(0).getTextContent() : "";
    }

    /**
     * Does not save; updateLastLogin and the constructor save after calling it.
     */
    private synchronized void setInterfaceValue(String name, String value) {
        NodeList l = find("interfejs", "name='" + name + "'");
        Element e;
        // Only the first match is updated; a repeated setting further down keeps its old text.
        if (l.getLength() > 0) {
            e = (Element) l.item(0);
        } else {
            e = doc.createElement("interfejs");
            e.setAttribute("name", name);
            doc.getDocumentElement().appendChild(e);
        }
        e.setTextContent(value);
    }

    public int getFontSizeDialogServe() {
        try {
            // A missing setting gives "", which fails to parse and falls back to 18, as does any
            // non-numeric text.
            return Integer.parseInt(getElementValue("interfejs", "name='font_size_dialog_serve'").trim());
        } catch (NumberFormatException ex) {
            return DEFAULT_FONT_SIZE_DIALOG_SERVE;
        }
    }

    public synchronized void updateLastLogin(String login) {
        setInterfaceValue("login", login);
        save();
    }

    public synchronized Vector<myServer> getSerwers() {
        Vector<myServer> v = new Vector<>();
        NodeList l = find("serwer", "");
        for (int i = 0; i < l.getLength(); i++) {
            Element e = (Element) l.item(i);
            myServer s = new myServer();
            s.setName(e.getAttribute("name"));
            s.setIp(e.getAttribute("ip"));
            try {
                // getAttribute gives "" for a missing attribute, so an absent or non-numeric port
                // becomes 7777.
                s.setPort(Integer.parseInt(e.getAttribute("port")));
            } catch (NumberFormatException ex) {
                s.setPort(DEFAULT_PORT);
            }
            s.setUser(e.getAttribute("user"));
            // Only "true" in any letter case gives true; a missing or other value gives false.
            s.setLast(Boolean.parseBoolean(e.getAttribute("last")));
            v.add(s);
        }
        return v;
    }

    /** Sets the attributes of assignments on every server matching condition. */
    public synchronized void updateServer(String condition, String assignments) {
        NodeList l = find("serwer", condition);
        for (int i = 0; i < l.getLength(); i++) {
            // A fresh Matcher per element because find consumes it; when the condition matches
            // nothing, no attribute changes but the file is still saved.
            Matcher m = PAIR.matcher(assignments);
            while (m.find()) {
                ((Element) l.item(i)).setAttribute(m.group(1), m.group(2));
            }
        }
        save();
    }

    private static void fill(Element e, myServer s) {
        e.setAttribute("name", s.getName());
        e.setAttribute("ip", s.getIp());
        e.setAttribute("port", Integer.toString(s.getPort()));
        // A null user is written as an empty attribute.
        e.setAttribute("user", s.getUser() == null ? "" : s.getUser());
        e.setAttribute("last", Boolean.toString(s.isLast()));
    }

    private Element findServer(String name) {
        NodeList l = find("serwer", "");
        for (int i = 0; i < l.getLength(); i++) {
            // Returns the first server with the name, so removeServer and updateServer change one
            // element even when names repeat.
            if (((Element) l.item(i)).getAttribute("name").equals(name)) {
                return (Element) l.item(i);
            }
        }
        return null;
    }

    public synchronized void addServer(myServer s) {
        Element e = doc.createElement("serwer");
        fill(e, s);
        ((Element) doc.getDocumentElement().getElementsByTagName("serwery").item(0)).appendChild(e);
        save();
    }

    public synchronized void removeServer(myServer s) {
        Element e = findServer(s.getName());
        if (e != null) {
            e.getParentNode().removeChild(e);
            save();
        }
    }

    public synchronized void updateServer(myServer serverNew, myServer serverOld) {
        Element e = findServer(serverOld.getName());
        if (e == null) {
            // An old name not present in the file turns the update into an add.
            addServer(serverNew);
        } else {
            fill(e, serverNew);
            save();
        }
    }

    private synchronized void save() {
        if (file == null) {
            return;
        }
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            // Indenting puts whitespace text nodes into the file, which the constructor strips
            // again on the next load.
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            t.transform(new DOMSource(doc), new StreamResult(file));
        } catch (Exception ex) {
            // A failed write is only logged; the in-memory document keeps the change and is
            // written again with the next save.
            logger.log(Level.SEVERE, ex.getMessage(), ex);
        }
    }
}
