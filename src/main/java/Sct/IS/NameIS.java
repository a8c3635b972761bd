package Sct.IS;

/**
 * The full name of an IS object, Server.Name.
 */
public class NameIS {

    private final String server;

    /**
     * @throws IllegalArgumentException when the name has no server part
     */
    public NameIS(String name) {
        int dot = name.indexOf('.');
        if (dot < 1) {
            throw new IllegalArgumentException(name + " is not an IS name of the form Server.Name");
        }
        server = name.substring(0, dot);
    }

    public String getISServer() {
        return server;
    }
}
