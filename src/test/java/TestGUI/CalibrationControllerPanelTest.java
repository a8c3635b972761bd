/*
 * Drives the CalibrationController tab of the one window GuiFixture starts, clicking its buttons
 * and reading column 1 of its status table. Rows 0 to 3 of that column hold the state, sequence
 * name, test name and scan index. All tests share the window and the published controller, so a
 * test that withdraws the controller publishes a new one and refreshes before it ends.
 */
package TestGUI;

import static TestGUI.GuiFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Sct.IS.SctNames;

import Sct_CalibrationController.CalibrationControllerStatus;

import ipc.Core;

import java.awt.Container;

import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.Controller;

/**
 * The CalibrationController tab as MyJPanel builds it, against the stand-in controller.
 */
public class CalibrationControllerPanelTest {

    @BeforeClass
    public static void startWindow() throws Exception {
        start();
    }

    private static String row(int row) {
        return (String) find(tab("CalibrationController"), JTable.class).get(0).getValueAt(row, 1);
    }

    @Test
    public void pingTellsWhoRunsTheController() throws Exception {
        click(tab("CalibrationController"), "Ping");
        // The expected pid is this JVM's, because GuiFixture.start() starts the partition and its
        // controller inside the test process.
        assertTrue(output().contains("CalibrationController running: " + ProcessHandle.current().pid() + " by "
                + System.getProperty("user.name") + " on "));
    }

    @Test
    public void testsAndSequencesRunOnTheController() throws Exception {
        // button, then the sequence, test and scan index the table shows when it has run
        String[][] runs = {{"ThreePointGain", "", "ThreePointGain", "2"},
            {"ExampleSequenceRequest", "ExampleSequence", "ThreePointGain", "2"}, {"NMask", "", "NMask", "4"},
            {"Characterization Sequence", "CharacterizationSequence", "ResponseCurve", "3"},
            {"Response Curve", "", "ResponseCurve", "3"}, {"ExampleTestRequest", "", "ExampleTest", "0"},
            {"StrobeDelay", "", "StrobeDelay", "3"}};
        // This is a one-element array so that the lambda can set it. BUSY is only caught if a poll
        // lands while a run is in progress, so it is asserted once across all runs rather than for
        // each run.
        boolean[] busy = {false};
        for (String[] run : runs) {
            click(tab("CalibrationController"), run[0]);
            // waitFor polls every 100 ms for up to about 15 s until the state is back to INCONTROL
            // and the other rows match. For example, NMask ends with an empty sequence, test NMask
            // and scan index 4.
            waitFor(run[0] + " run", () -> {
                busy[0] |= "BUSY".equals(row(0));
                return "INCONTROL".equals(row(0)) && run[1].equals(row(1)) && run[2].equals(row(2)) && run[3].equals(row(3));
            });
        }
        assertTrue("BUSY seen while running", busy[0]);
    }

    @Test
    public void noHandleWhileNoControllerIsPublished() throws Exception {
        Container cc = tab("CalibrationController");
        // Withdrawing deletes the published reference file, so Refresh makes the panel look it up
        // again and find nothing.
        partition.withdraw("CalibrationController");
        try {
            click(cc, "Refresh");
            click(cc, "NMask");
            assertTrue(output().endsWith("No handle to CalibrationController.  Please run and hit refresh\n"));
            click(cc, "Ping");
            assertTrue(output().endsWith("CalibrationController not running\n"));
        } finally {
            // This runs even when an assert fails, so later tests in the shared window still find
            // a controller after the Refresh that follows.
            partition.publish("CalibrationController", new Controller(partition)._this(Core.getORB()));
            click(cc, "Refresh");
        }
    }

    @Test
    public void statusTableShowsEachCodeAndUnavailableWhenDeleted() throws Exception {
        CalibrationControllerPanel cc = (CalibrationControllerPanel) tab("CalibrationController");
        CalibrationControllerStatus status = new CalibrationControllerStatus();
        String[] names = {"LOADED", "INCONTROL", "BUSY", "UNKNOWN"};
        for (int code = 0; code < 4; code++) {
            // Codes 0 to 2 map to their names; 7 lies outside them and must show as UNKNOWN.
            status.status = code == 3 ? 7 : code;
            // updateStatus is called directly on the event thread, so the row can be checked at
            // once without polling.
            onEdt(() -> cc.updateStatus(status));
            assertEquals(names[code], row(0));
        }
        status.status = 1;
        status.currentTest = "Written";
        status.currentScanIndex = 5;
        // A status written to IS reaches the table through the panel's own update path instead, so
        // the change arrives later and is polled for.
        SctNames.getISRepository().checkin("ControlData.Status", status);
        waitFor("the status written", () -> "Written".equals(row(2)) && "5".equals(row(3)));
        SctNames.getISRepository().remove("ControlData.Status");
        // After the object is removed, the state reads UNAVAILABLE and the test row is emptied.
        waitFor("UNAVAILABLE", () -> "UNAVAILABLE".equals(row(0)) && "".equals(row(2)));
    }
}
