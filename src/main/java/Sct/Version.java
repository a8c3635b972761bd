package Sct;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The version of this program and the time it was built, as the build records them in the
 * resource version.properties.
 */
public class Version {

    public static final Version instance = new Version();

    private final Properties properties = new Properties();

    private Version() {
        try (InputStream in = Version.class.getResourceAsStream("version.properties")) {
            properties.load(in);
        } catch (IOException | NullPointerException e) {
            System.err.println("Couldn't read the version information: " + e);
        }
    }

    /**
     * @return the version, the build time and the Java version, one a line
     */
    public String getAllInformation() {
        return "Version: " + properties.getProperty("version", "unknown")
                + "\nBuilt: " + properties.getProperty("buildTime", "unknown")
                + "\nJava: " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")";
    }
}
