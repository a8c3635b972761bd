package standin;

import ipc.Core;
import ipc.Partition;

import is.Repository;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;

import mrs.Sender;

import org.omg.CORBA.ORB;

/**
 * Stand-in for the running partition SCT: creates the IS servers ControlData, EventData and
 * FitData, and starts and publishes the stand-in CalibrationController and test API (sctapi). It
 * runs until stopped, then withdraws what it published.
 */
public class StandInPartition {

    static final long PID = ProcessHandle.current().pid();
    static final String STARTED = new Date().toString();

    public static void main(String[] args) throws IOException {
        final Partition partition = new Partition("SCT");
        start(partition);
        Runtime.getRuntime().addShutdownHook(new Thread() {

            public void run() {
                partition.withdraw("CalibrationController");
                partition.withdraw("sctapi");
            }
        });
        System.out.println("Partition SCT running in " + partition.getDirectory() + " (Ctrl-C stops it)");
        Core.getORB().run();
    }

    /**
     * Starts the partition's servers in this process.
     */
    public static void start(Partition partition) throws IOException {
        Repository repository = new Repository(partition);
        repository.createServer("ControlData");
        repository.createServer("EventData");
        repository.createServer("FitData");
        ORB orb = Core.getORB();
        partition.publish("CalibrationController", new Controller(partition)._this(orb));
        partition.publish("sctapi", new TestApi(partition)._this(orb));
    }

    static String host() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return "localhost";
        }
    }

    /**
     * Prints a message and sends it to the partition's MRS stream.
     */
    static void report(Sender sender, String severity, String id, String text) {
        System.out.println(severity + " " + id + " " + text);
        try {
            sender.send(severity, id, text);
        } catch (IOException e) {
            System.err.println("Couldn't send MRS message: " + e);
        }
    }
}
