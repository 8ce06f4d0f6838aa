package STAM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.Test;

/** Plug-ins: plugins/abc.jar with abc.Plugin.install() is installed once; a jar without its class is reported and skipped. */
public class PluginsTest {

    private static void jar(File jar, String entry, File classFile) throws Exception {
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            if (classFile != null) {
                out.putNextEntry(new JarEntry(entry));
                out.write(Files.readAllBytes(classFile.toPath()));
                out.closeEntry();
            }
        }
    }

    @Test
    public void pluginJarIsInstalledOnceAndABadJarIsSkipped() throws Exception {
        Dokument doc = StandIn.document();
        File src = Files.createTempDirectory("plugin").toFile();
        File java = new File(src, "abc/Plugin.java");
        java.getParentFile().mkdirs();
        Files.write(java.toPath(), ("package abc; public class Plugin { public void install() {"
                + " System.setProperty(\"abc.installed\", Integer.toString(Integer.getInteger(\"abc.installed\", 0) + 1)); } }").getBytes("UTF-8"));
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", src.getPath(), java.getPath()));

        File plugins = new File("plugins");
        boolean existed = plugins.exists();
        plugins.mkdirs();
        File abc = new File(plugins, "abc.jar");
        File bad = new File(plugins, "bad.jar");
        try {
            jar(abc, "abc/Plugin.class", new File(src, "abc/Plugin.class"));
            jar(bad, null, null);
            Field loaded = Dokument.class.getDeclaredField("plugingsLoaded");
            loaded.setAccessible(true);
            loaded.setBoolean(doc, false);
            Method load = Dokument.class.getDeclaredMethod("loadPlugins");
            load.setAccessible(true);
            load.invoke(doc);
            load.invoke(doc);   // once a process
            assertEquals("1", System.getProperty("abc.installed"));
            assertTrue(loaded.getBoolean(doc));
        } finally {
            abc.delete();
            bad.delete();
            if (!existed) {
                plugins.delete();
            }
        }
    }
}
