package ipc;

import java.util.Properties;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.POAHelper;

/**
 * Stand-in for the partition library's ORB access: one ORB a process, its RootPOA active so that
 * servants activated with _this(Core.getORB()) get calls. Every reference stays on loopback.
 */
public class Core {

    private static ORB orb;

    public static synchronized ORB getORB() {
        if (orb == null) {
            Properties props = new Properties();
            props.setProperty("OAIAddr", "127.0.0.1");
            props.setProperty("jacorb.retries", "0");
            orb = ORB.init(new String[0], props);
            try {
                POAHelper.narrow(orb.resolve_initial_references("RootPOA")).the_POAManager().activate();
            } catch (Exception e) {
                throw new IllegalStateException("Couldn't activate the RootPOA: " + e, e);
            }
        }
        return orb;
    }
}
