/*
 * Describes a single-scan test to the calibration controller as a CORBA servant. startTest keeps
 * the API and fills the out-holders with the name, priority, scan count and one scan point.
 * getNextScan then supplies the API's default scan, and endTest drops the API.
 */
package TestGUI;

import Sct_CalibrationController.TestPointsHolder;
import Sct_CalibrationController.TestRequestPOA;

import Sct_SctApi.Scan;
import Sct_SctApi.SctApi;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.StringHolder;

/**
 * This class contains the definition non-sequence tests and scans.
 */
public class ExampleTestRequest extends TestRequestPOA {

    /**
     * Set in startTest and cleared in endTest; getNextScan relies on it.
     */
    private SctApi api;

    public void startTest(SctApi api, StringHolder testName, ShortHolder testPriority,
            IntHolder totalScans, TestPointsHolder scanPoints) {
        System.out.println("startTest");
        this.api = api;
        testName.value = "ExampleTest";
        
        // Priority of this test
        testPriority.value = 0;
        
        // Number of scans in this test
        totalScans.value = 1;
        
        // Description of test parameters
        scanPoints.value = new double[]{10};
        System.out.println("startTest done");
    }

    public Scan getNextScan(int scanIndex) {
        System.out.println("getNextScan " + scanIndex);
        // Only index 0 yields a scan, which matches totalScans being 1. Any other index returns
        // null.
        switch (scanIndex) {
            case 0:
                return api.defaultScan();
        }
        return null;
    }

    public void endTest() {
        System.out.println("endTest");
        api = null;
    }

    public boolean canFeedback() {
        return false;
    }
}
