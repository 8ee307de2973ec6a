/* Stand-in for the engine's bundle scanner: a bundle is a folder in a configured path that holds
 * bundle.properties with the keys capability (a class name) and enabled (true/false). */
package quaneto.tools.bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Properties;

import quaneto.tools.call.InterpreterMessage;
import quaneto.tools.term.Knowledgebase;

import telnenia.util.data.ListArray;

public final class BundleScanner {
    public static ListArray<BundleEntry> listBundles(Knowledgebase kb, ListArray<String> paths)
            throws InterpreterMessage {
        ListArray<BundleEntry> result = new ListArray<BundleEntry>();
        for (String path : paths) {
            if (path.startsWith("#"))
                continue;
            File[] dirs;
            try {
                dirs = (path.startsWith("file:") ? new File(URI.create(path)) : new File(path)).listFiles();
            } catch (IllegalArgumentException x) {
                continue;
            }
            for (int i = 0; dirs != null && i < dirs.length; i++) {
                File file = new File(dirs[i], "bundle.properties");
                if (!file.isFile())
                    continue;
                Properties prop = new Properties();
                try (InputStream in = new FileInputStream(file)) {
                    prop.load(in);
                } catch (IOException x) {
                    throw InterpreterMessage.mapIOException(x);
                }
                if (prop.getProperty("capability") != null)
                    result.add(new BundleEntry(prop.getProperty("capability").trim(),
                            Boolean.parseBoolean(prop.getProperty("enabled", "").trim())));
            }
        }
        return result;
    }
}
