package Sct.IS;

import Sct.Serializable;

import is.AnyInfo;

import java.io.IOException;

/**
 * Reads SCT objects from IS.
 */
public class ObjectManagerIS {

    private static final ObjectManagerIS instance = new ObjectManagerIS();

    public static ObjectManagerIS getInstance() {
        return instance;
    }

    /**
     * @param name the full name, Server.Name
     * @throws IOException when the object can't be read
     */
    public Serializable readObject(String name) throws IOException {
        AnyInfo info = new AnyInfo();
        try {
            SctNames.getISRepository().getValue(name, info);
        } catch (RuntimeException e) {
            throw new IOException(e.getMessage(), e);
        }
        return new AnyInfoAdapter(info);
    }
}
