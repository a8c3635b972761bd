package GuiComponents.System;

import Sct_CalibrationController.CalibrationController;
import Sct_CalibrationController.CalibrationControllerHelper;

import SctApiTest.sctapi;
import SctApiTest.sctapiHelper;

import ipc.Partition;

import org.omg.CORBA.SystemException;

/**
 * The program's handles on the partition SCT and the servers published in it: the
 * CalibrationController and the test API. The handles are looked up when this is made and again
 * by refresh(); each is null while its server is not published or not reachable.
 */
public class SystemInterface {

    private static SystemInterface instance;

    private final Partition partition = new Partition("SCT");
    private CalibrationController calibrationController;
    private sctapi testApi;

    public static synchronized SystemInterface getInstance() {
        if (instance == null) {
            instance = new SystemInterface();
        }
        return instance;
    }

    private SystemInterface() {
        refresh();
    }

    public Partition getPartition() {
        return partition;
    }

    /**
     * Looks up the CalibrationController and the test API again.
     */
    public void refresh() {
        calibrationController = CalibrationControllerHelper.narrow(lookup("CalibrationController"));
        testApi = sctapiHelper.narrow(lookup("sctapi"));
    }

    private org.omg.CORBA.Object lookup(String name) {
        org.omg.CORBA.Object object = partition.lookup(name);
        try {
            return object == null || object._non_existent() ? null : object;
        } catch (SystemException e) {
            return null;
        }
    }

    public CalibrationController getCalibrationController() {
        return calibrationController;
    }

    public sctapi getTestApi() {
        return testApi;
    }
}
