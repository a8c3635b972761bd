package GuiComponents.System;

import Sct.IS.SctNames;

import is.InfoList;
import is.InfoListener;
import is.Repository;
import is.ServerIterator;

import java.util.ArrayList;
import java.util.List;

/**
 * The program's access to the IS servers of the partition SCT: listing them and their objects,
 * subscribing to a whole server and removing objects.
 */
public class ISInterface {

    private static final ISInterface instance = new ISInterface();

    public static ISInterface getInstance() {
        return instance;
    }

    public Repository getRepository() {
        return SctNames.getISRepository();
    }

    public String[] getISServers() {
        List<String> servers = new ArrayList<String>();
        ServerIterator iterator = new ServerIterator(SystemInterface.getInstance().getPartition());
        while (iterator.hasMoreElements()) {
            servers.add(iterator.nextServerName());
        }
        return servers.toArray(new String[0]);
    }

    /**
     * @return the full names, Server.Name, of the server's objects
     */
    public String[] getISObjects(String server) {
        InfoList list = new InfoList(SystemInterface.getInstance().getPartition(), server);
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = list.getInfo(i).getName();
        }
        return names;
    }

    /**
     * Tells the listener of every object of the server created, updated or deleted.
     */
    public void subscribe(String server, InfoListener listener) {
        getRepository().subscribe(server, ".*", true, listener);
    }

    public void unsubscribe(String server) {
        getRepository().unsubscribe(server, ".*", true);
    }

    /**
     * @param name the full name, Server.Name, of an object
     * @return the line telling that it has been removed, or why not
     */
    public String remove(String name) {
        try {
            getRepository().remove(name);
            return name + " removed from IS";
        } catch (RuntimeException e) {
            return "Couldn't remove " + name + ": " + e.getMessage();
        }
    }
}
