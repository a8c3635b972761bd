package ipc;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for a partition's naming service. The partition is the folder
 * $PARTITION_DIR/&lt;name&gt; (PARTITION_DIR defaults to java.io.tmpdir + "/partition"); a published
 * object is the file ipc/&lt;name&gt; there, holding its stringified reference.
 */
public class Partition {

    private final String name;
    private final File directory;

    public Partition(String name) {
        this.name = name;
        String root = System.getenv("PARTITION_DIR");
        if (root == null || root.isEmpty()) {
            root = System.getProperty("java.io.tmpdir") + "/partition";
        }
        directory = new File(root, name);
    }

    public String getName() {
        return name;
    }

    /**
     * @return the partition's folder, where the is servers and the mrs stream live
     */
    public File getDirectory() {
        return directory;
    }

    public void publish(String name, org.omg.CORBA.Object obj) throws IOException {
        File file = new File(directory, "ipc/" + name);
        file.getParentFile().mkdirs();
        File tmp = new File(file.getParentFile(), "." + name + ".tmp");
        Files.writeString(tmp.toPath(), Core.getORB().object_to_string(obj));
        Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    public void withdraw(String name) {
        new File(directory, "ipc/" + name).delete();
    }

    /**
     * @return the published object, or null when nothing of that name is published
     */
    public org.omg.CORBA.Object lookup(String name) {
        try {
            String ior = Files.readString(new File(directory, "ipc/" + name).toPath()).trim();
            return Core.getORB().string_to_object(ior);
        } catch (IOException e) {
            return null;
        }
    }
}
