package TestGUI;

import Sct_CalibrationController.CalibrationController;
import Sct_CalibrationController.SequenceRequestPOA;
import Sct_CalibrationController.TestRequest;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.StringHolder;

/**
 * This class contains the definition of an example sequence: two tests from the test library of
 * the CalibrationController it runs on.
 */
public class ExampleSequenceRequest extends SequenceRequestPOA {

    private CalibrationController calCtrl;

    public ExampleSequenceRequest(CalibrationController calCtrl) {
        this.calCtrl = calCtrl;
    }

    public void startSequence(StringHolder sequenceName, IntHolder totalTests) {
        System.out.println("startSequence");
        sequenceName.value = "ExampleSequence";

        // Number of tests in this sequence
        totalTests.value = 2;
        System.out.println("startSequence done");
    }

    /**
     * Index 0 and 1 return a test, matching totalTests of 2. Any other index gives null.
     */
    public TestRequest getNextTest(int testIndex) {
        System.out.println("getNextTest " + testIndex);
        switch (testIndex) {
            case 0:
                return calCtrl.getTestLibrary().nmask();
            case 1:
                return calCtrl.getTestLibrary().threePointGain();
        }
        return null;
    }

    public void endSequence() {
        System.out.println("endSequence");
    }
}
