package mrs;

import ipc.Partition;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for an MRS message receiver: hands every message added to the partition's stream
 * after it started to its listener, until it is closed.
 */
public class Receiver {

    /**
     * Told of each message: its severity, its ID and its text.
     */
    public interface Listener {

        void messageReceived(String severity, String id, String text);
    }

    private static final long POLL_MILLIS = 200;

    private final Thread poller;

    /**
     * @throws IOException when the stream can't be made
     */
    public Receiver(Partition partition, final Listener listener) throws IOException {
        final File stream = new File(partition.getDirectory(), "mrs");
        stream.getParentFile().mkdirs();
        stream.createNewFile();
        final long start = stream.length();
        poller = new Thread("MRS receiver") {

            public void run() {
                long position = start;
                while (!isInterrupted()) {
                    try {
                        Thread.sleep(POLL_MILLIS);
                        RandomAccessFile file = new RandomAccessFile(stream, "r");
                        try {
                            byte[] added = new byte[(int) Math.max(0, file.length() - position)];
                            file.seek(position);
                            file.readFully(added);
                            // only whole lines are taken; a line still being written waits
                            int end = added.length;
                            while (end > 0 && added[end - 1] != '\n') {
                                end--;
                            }
                            position += end;
                            for (String line : new String(added, 0, end, StandardCharsets.UTF_8).split("\n")) {
                                String[] parts = line.split(" ", 3);
                                if (parts.length == 3) {
                                    listener.messageReceived(parts[0], parts[1], parts[2]);
                                }
                            }
                        } finally {
                            file.close();
                        }
                    } catch (InterruptedException e) {
                        return;
                    } catch (IOException e) {
                        // the stream is gone for now; look again next time
                    }
                }
            }
        };
        poller.setDaemon(true);
        poller.start();
    }

    public void close() {
        poller.interrupt();
    }
}
