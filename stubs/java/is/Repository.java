package is;

import ipc.Partition;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.TreeMap;

/**
 * Stand-in for the IS repository of a partition. An IS server is the folder is/&lt;Server&gt;/ in
 * the partition's folder; the object Server.Name is the file is/&lt;Server&gt;/&lt;Name&gt;: its
 * type name on the first line, then one attribute=value line each. A subscription polls its
 * server's folder and tells its listener of each object created, updated or deleted after it
 * began.
 */
public class Repository {

    private static final long POLL_MILLIS = 200;

    private final File root;
    private final Map<String, Thread> subscriptions = new HashMap<String, Thread>();

    public Repository(Partition partition) {
        root = new File(partition.getDirectory(), "is");
    }

    /**
     * Reads the object called name into info.
     * @throws NoSuchElementException when there is no such object
     * @throws InfoNotCompatibleException when it is of another type than info
     */
    public void getValue(String name, Info info) {
        try {
            parse(name, Files.readString(file(name).toPath()), info);
        } catch (IOException e) {
            throw new NoSuchElementException("IS object " + name + " doesn't exist");
        }
    }

    public void createServer(String server) {
        new File(root, server).mkdirs();
    }

    /**
     * Writes the object called name, creating or updating it. It is written whole: to a
     * temporary file first, then renamed.
     */
    public void checkin(String name, Info info) throws IOException {
        File file = file(name);
        if (!file.getParentFile().isDirectory()) {
            throw new NoSuchElementException("IS server of " + name + " doesn't exist");
        }
        StringBuilder text = new StringBuilder(info.getType()).append('\n');
        for (Map.Entry<String, String> attribute : info.getAttributes().entrySet()) {
            text.append(attribute.getKey()).append('=').append(attribute.getValue()).append('\n');
        }
        File tmp = new File(file.getParentFile(), "." + file.getName() + ".tmp");
        Files.writeString(tmp.toPath(), text);
        Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    /**
     * @throws NoSuchElementException when there is no such object
     */
    public void remove(String name) {
        if (!file(name).delete()) {
            throw new NoSuchElementException("IS object " + name + " doesn't exist");
        }
    }

    /**
     * Calls the listener for each object of the server created, updated or deleted from now on
     * whose name is name, or matches it when regex is set. A subscription with the same server,
     * name and flag is replaced.
     * @throws NoSuchElementException when there is no such server
     */
    public void subscribe(final String server, final String name, final boolean regex, final InfoListener listener) {
        if (!new File(root, server).isDirectory()) {
            throw new NoSuchElementException("IS server " + server + " doesn't exist");
        }
        final Map<String, String> seen = read(server, name, regex);
        Thread poller = new Thread("IS subscription " + server + "." + name) {

            public void run() {
                Map<String, String> before = seen;
                while (!isInterrupted()) {
                    try {
                        Thread.sleep(POLL_MILLIS);
                    } catch (InterruptedException e) {
                        return;
                    }
                    Map<String, String> now = read(server, name, regex);
                    for (Map.Entry<String, String> object : now.entrySet()) {
                        String text = before.get(object.getKey());
                        InfoEvent event = new InfoEvent(server + "." + object.getKey(), object.getValue());
                        if (text == null) {
                            listener.infoCreated(event);
                        } else if (!text.equals(object.getValue())) {
                            listener.infoUpdated(event);
                        }
                    }
                    for (Map.Entry<String, String> object : before.entrySet()) {
                        if (!now.containsKey(object.getKey())) {
                            listener.infoDeleted(new InfoEvent(server + "." + object.getKey(), object.getValue()));
                        }
                    }
                    before = now;
                }
            }
        };
        poller.setDaemon(true);
        synchronized (subscriptions) {
            unsubscribe(server, name, regex);
            subscriptions.put(server + "." + name + regex, poller);
        }
        poller.start();
    }

    public void unsubscribe(String server, String name, boolean regex) {
        synchronized (subscriptions) {
            Thread poller = subscriptions.remove(server + "." + name + regex);
            if (poller != null) {
                poller.interrupt();
            }
        }
    }

    /**
     * @return the names, without the server part, of the objects the server holds, in order
     */
    String[] objectNames(String server) {
        String[] names = new File(root, server).list((dir, file) -> !file.startsWith("."));
        names = names == null ? new String[0] : names;
        Arrays.sort(names);
        return names;
    }

    private Map<String, String> read(String server, String name, boolean regex) {
        Map<String, String> objects = new TreeMap<String, String>();
        for (String object : objectNames(server)) {
            if (regex ? object.matches(name) : object.equals(name)) {
                try {
                    objects.put(object, Files.readString(new File(root, server + "/" + object).toPath()));
                } catch (IOException e) {
                    // deleted since it was listed
                }
            }
        }
        return objects;
    }

    private File file(String name) {
        int dot = name.indexOf('.');
        if (dot < 1) {
            throw new NoSuchElementException(name + " is no IS object name (Server.Name)");
        }
        return new File(root, name.substring(0, dot) + "/" + name.substring(dot + 1));
    }

    static void parse(String name, String text, Info info) {
        String[] lines = text.split("\n");
        Map<String, String> attributes = new LinkedHashMap<String, String>();
        for (int i = 1; i < lines.length; i++) {
            int equals = lines[i].indexOf('=');
            if (equals > 0) {
                attributes.put(lines[i].substring(0, equals), lines[i].substring(equals + 1));
            }
        }
        info.setValue(name, lines[0].trim(), attributes);
    }
}
