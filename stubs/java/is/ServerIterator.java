package is;

import ipc.Partition;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Stand-in for the iteration over a partition's IS servers: the folders under is/ in the
 * partition's folder.
 */
public class ServerIterator {

    private final Iterator<String> names;

    public ServerIterator(Partition partition) {
        String[] servers = new File(partition.getDirectory(), "is").list();
        servers = servers == null ? new String[0] : servers;
        Arrays.sort(servers);
        names = Arrays.asList(servers).iterator();
    }

    public boolean hasMoreElements() {
        return names.hasNext();
    }

    public String nextServerName() {
        return names.next();
    }
}
