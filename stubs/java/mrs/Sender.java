package mrs;

import ipc.Partition;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Stand-in for an MRS message sender: appends a message, one line "SEVERITY ID text", to the
 * stream, the file mrs in the partition's folder.
 */
public class Sender {

    private final File stream;

    public Sender(Partition partition) {
        stream = new File(partition.getDirectory(), "mrs");
    }

    public synchronized void send(String severity, String id, String text) throws IOException {
        stream.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(stream, true);
        try {
            writer.write(severity + " " + id + " " + text.replace('\n', ' ') + "\n");
        } finally {
            writer.close();
        }
    }
}
