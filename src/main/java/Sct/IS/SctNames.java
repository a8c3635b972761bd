package Sct.IS;

import ipc.Partition;

import is.Repository;

/**
 * The names the SCT system uses in IS, and the one repository of the partition SCT.
 */
public class SctNames {

    private static final Repository repository = new Repository(new Partition("SCT"));

    public static Repository getISRepository() {
        return repository;
    }

    public static String getControlISServer() {
        return "ControlData";
    }

    public static String getEventISServer() {
        return "EventData";
    }

    public static String getFitISServer() {
        return "FitData";
    }
}
