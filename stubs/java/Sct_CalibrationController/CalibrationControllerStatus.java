package Sct_CalibrationController;

/**
 * Stand-in for the IS type of the CalibrationController's status (ControlData.Status).
 */
public class CalibrationControllerStatus extends is.Info {

    /**
     * 0 LOADED, 1 INCONTROL, 2 BUSY
     */
    public int status;
    public String currentSequence;
    public String currentTest;
    public int currentScanIndex;
}
