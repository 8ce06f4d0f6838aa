/*
 * Compiles two plug-in classes at run time, packs each into a jar in ./plugins next to an empty
 * bad.jar, and starts the program with --login. It then checks that each install() ran once, that
 * the empty jar was reported once with a ClassNotFoundException naming bad.Plugin, and that a
 * later login installs nothing again. Reports are captured by a handler on the
 * org.openide.util.Exceptions logger, re-added after every logging configuration read. The finally
 * block removes the jars, listener, handler and properties and logs out, so later tests see the
 * earlier state.
 */
package STAM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.logging.Handler;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.tools.ToolProvider;

import org.junit.Test;

/** Plug-ins: each plugins/NAME.jar with NAME.Plugin.install() is installed at the first login; a bad jar is reported and skipped. */
public class PluginsTest {

    /**
     * Writes a jar holding the single entry read from classes/entry, or an empty jar when entry is
     * null, as for bad.jar.
     */
    private static void jar(File jar, File classes, String entry) throws Exception {
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            if (entry != null) {
                out.putNextEntry(new JarEntry(entry));
                out.write(Files.readAllBytes(new File(classes, entry).toPath()));
                out.closeEntry();
            }
        }
    }

    /** Writes the source of NAME.Plugin, whose install() counts in the system property NAME.installed. */
    private static File source(File dir, String name) throws Exception {
        // For name "abc" this is dir/abc/Plugin.java, declaring package abc.
        File java = new File(dir, name + "/Plugin.java");
        java.getParentFile().mkdirs();
        // Integer.getInteger defaults to 0, so the first install() sets "1" and a second would set
        // "2", which the later login check would catch.
        Files.write(java.toPath(), ("package " + name + "; public class Plugin { public void install() { System.setProperty(\""
                + name + ".installed\", Integer.toString(Integer.getInteger(\"" + name + ".installed\", 0) + 1)); } }").getBytes("UTF-8"));
        return java;
    }

    @Test
    public void goodJarsAreInstalledOnceAtLoginAndABadOneIsReported() throws Exception {
        // Starting logged out means the --login run below performs the login that installs the
        // plug-ins.
        StandIn.document();
        if (Factory.getThreadClient() != null) {
            StandIn.logout();
        }
        File src = Files.createTempDirectory("plugin").toFile();
        // run returns 0 on success; "-d src" puts the classes under src/abc and src/xyz, where
        // jar() reads them. getSystemJavaCompiler needs a JDK.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", src.getPath(),
                source(src, "abc").getPath(), source(src, "xyz").getPath()));

        // the program reports a failing plug-in through Exceptions.printStackTrace, i.e. this logger; Dokument.main
        // reads the logging configuration again (dropping all handlers), so the handler is added after each reading
        Logger reports = Logger.getLogger("org.openide.util.Exceptions");
        // publish may run on the program's threads while the test reads the list, hence a
        // concurrent list.
        List<LogRecord> reported = new CopyOnWriteArrayList<>();
        Handler capture = new Handler() {
            @Override
            public void publish(LogRecord r) {
                reported.add(r);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        Runnable addCapture = () -> reports.addHandler(capture);
        LogManager.getLogManager().addConfigurationListener(addCapture);

        File plugins = new File("plugins");
        // Remembers whether the folder already existed, so the finally block deletes it only if
        // this test created it.
        boolean existed = plugins.exists();
        plugins.mkdirs();
        File abc = new File(plugins, "abc.jar"), bad = new File(plugins, "bad.jar"), xyz = new File(plugins, "xyz.jar");
        try {
            jar(abc, src, "abc/Plugin.class");
            jar(bad, src, null);
            jar(xyz, src, "xyz/Plugin.class");
            Dokument.main(new String[]{"--login", "admin", "admin", "127.0.0.1", Integer.toString(StandIn.server().getPort())});
            Dokument doc = Factory.getDocument();
            StandIn.await(() -> Factory.getUser() != null && Factory.getUser().getId() > 0 && doc.guardTimer != null);
            assertEquals("1", System.getProperty("abc.installed"));
            assertEquals("1", System.getProperty("xyz.installed"));
            // Only the empty jar may be reported; the two good jars must install silently.
            assertEquals(1, reported.size());
            assertTrue(reported.get(0).getThrown() instanceof ClassNotFoundException);
            assertTrue(reported.get(0).getThrown().getMessage().contains("bad.Plugin"));

            // StandIn.login logs out and then logs in again through Dokument.Connect, a second
            // login in the same JVM.
            StandIn.login("admin", "admin");
            assertEquals("not again at the next login", "1", System.getProperty("abc.installed"));
        } finally {
            // The listener is removed before the handler, so a configuration read in between
            // cannot add the handler back.
            LogManager.getLogManager().removeConfigurationListener(addCapture);
            reports.removeHandler(capture);
            System.clearProperty("abc.installed");
            System.clearProperty("xyz.installed");
            abc.delete();
            bad.delete();
            xyz.delete();
            if (!existed) {
                plugins.delete();
            }
            if (Factory.getThreadClient() != null) {
                StandIn.logout();
            }
        }
    }
}
