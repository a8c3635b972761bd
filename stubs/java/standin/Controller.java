/*
 * Requests from doTest and doSequence are queued on one daemon worker thread, so they run one at a
 * time in the order they arrive. Each test gets this controller's own SctApi, whose defaultScan
 * returns a Scan servant that adds no methods of its own. The worker asks the test for each scan
 * index in turn and waits SCAN_MILLIS after each one. Before each scan the status object is
 * checked into IS as ControlData.Status with code BUSY, and after the test with INCONTROL. If a
 * request throws a RuntimeException, an ERROR message is sent and the status is set back to
 * INCONTROL. The start and end of each test and sequence go out as MRS messages through
 * StandInPartition.report.
 */
package standin;

import ipc.Core;
import ipc.Info;
import ipc.InfoHolder;
import ipc.Partition;

import is.Repository;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mrs.Sender;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.StringHolder;

import Sct_CalibrationController.CalibrationControllerPOA;
import Sct_CalibrationController.CalibrationControllerStatus;
import Sct_CalibrationController.SequenceLibrary;
import Sct_CalibrationController.SequenceLibraryPOA;
import Sct_CalibrationController.SequenceRequest;
import Sct_CalibrationController.SequenceRequestPOA;
import Sct_CalibrationController.TestLibrary;
import Sct_CalibrationController.TestLibraryPOA;
import Sct_CalibrationController.TestPointsHolder;
import Sct_CalibrationController.TestRequest;
import Sct_CalibrationController.TestRequestPOA;
import Sct_SctApi.Scan;
import Sct_SctApi.ScanPOA;
import Sct_SctApi.SctApi;
import Sct_SctApi.SctApiPOA;

/**
 * Stand-in for the CalibrationController server, which commands the hardware. Tests and sequences
 * are queued and run one at a time by a worker: each test is started with this controller's own
 * SctApi and asked for each of its scans. Its status is published in IS as ControlData.Status,
 * and each test and sequence that starts or ends is sent as an MRS message.
 */
public class Controller extends CalibrationControllerPOA {

    static final int LOADED = 0, INCONTROL = 1, BUSY = 2;
    /** How long a stand-in scan takes */
    static final long SCAN_MILLIS = 200;

    private final Repository repository;
    private final Sender sender;
    private final CalibrationControllerStatus status = new CalibrationControllerStatus();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "CalibrationController worker");
        thread.setDaemon(true);
        return thread;
    });
    private final SctApi api = new SctApiPOA() {

        public Scan defaultScan() {
            return new ScanPOA() {
            }._this(Core.getORB());
        }
    }._this(Core.getORB());

    public Controller(Partition partition) throws IOException {
        repository = new Repository(partition);
        sender = new Sender(partition);
        publish(LOADED, "", "", 0);
    }

    public void get_info(InfoHolder data) {
        data.value = new Info((int) StandInPartition.PID, System.getProperty("user.name"), StandInPartition.host(),
                StandInPartition.STARTED);
    }

    public void doTest(final TestRequest t) {
        worker.execute(() -> {
            try {
                runTest("", t);
            } catch (RuntimeException e) {
                failed(e);
            }
        });
    }

    public void doSequence(final SequenceRequest s) {
        worker.execute(() -> {
            try {
                StringHolder name = new StringHolder();
                IntHolder totalTests = new IntHolder();
                s.startSequence(name, totalTests);
                StandInPartition.report(sender, "INFO", "SEQUENCE_START", "Sequence " + name.value + " started");
                for (int i = 0; i < totalTests.value; i++) {
                    runTest(name.value, s.getNextTest(i));
                }
                s.endSequence();
                StandInPartition.report(sender, "INFO", "SEQUENCE_END", "Sequence " + name.value + " ended");
            } catch (RuntimeException e) {
                failed(e);
            }
        });
    }

    private void runTest(String sequence, TestRequest t) {
        StringHolder name = new StringHolder();
        IntHolder totalScans = new IntHolder();
        t.startTest(api, name, new ShortHolder(), totalScans, new TestPointsHolder());
        StandInPartition.report(sender, "INFO", "TEST_START", "Test " + name.value + " started");
        for (int i = 0; i < totalScans.value; i++) {
            publish(BUSY, sequence, name.value, i);
            t.getNextScan(i);
            try {
                Thread.sleep(SCAN_MILLIS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        t.endTest();
        publish(INCONTROL, sequence, name.value, status.currentScanIndex);
        StandInPartition.report(sender, "INFO", "TEST_END", "Test " + name.value + " ended");
    }

    private void failed(RuntimeException e) {
        StandInPartition.report(sender, "ERROR", "CALIBRATION_CONTROLLER", "Request failed: " + e);
        publish(INCONTROL, status.currentSequence, status.currentTest, status.currentScanIndex);
    }

    private synchronized void publish(int code, String sequence, String test, int scanIndex) {
        status.status = code;
        status.currentSequence = sequence;
        status.currentTest = test;
        status.currentScanIndex = scanIndex;
        try {
            repository.checkin("ControlData.Status", status);
        } catch (IOException e) {
            System.err.println("Couldn't publish ControlData.Status: " + e);
        }
    }

    public TestLibrary getTestLibrary() {
        return new TestLibraryPOA() {

            public TestRequest threePointGain() {
                return new StandInTest("ThreePointGain", 1.5, 2.0, 2.5)._this(Core.getORB());
            }

            public TestRequest nmask() {
                return new StandInTest("NMask", 0, 1, 2, 4, 8)._this(Core.getORB());
            }

            public TestRequest strobeDelay() {
                return new StandInTest("StrobeDelay", 0, 16, 32, 48)._this(Core.getORB());
            }

            public TestRequest responseCurve() {
                return new StandInTest("ResponseCurve", 0.5, 1, 2, 4)._this(Core.getORB());
            }
        }._this(Core.getORB());
    }

    public SequenceLibrary getSequenceLibrary() {
        return new SequenceLibraryPOA() {

            public SequenceRequest characterizationSequence() {
                final TestLibrary tests = getTestLibrary();
                return new SequenceRequestPOA() {

                    private final TestRequest[] sequence = {tests.nmask(), tests.strobeDelay(), tests.threePointGain(),
                        tests.responseCurve()};

                    public void startSequence(StringHolder sequenceName, IntHolder totalTests) {
                        sequenceName.value = "CharacterizationSequence";
                        totalTests.value = sequence.length;
                    }

                    public TestRequest getNextTest(int testIndex) {
                        return testIndex < sequence.length ? sequence[testIndex] : null;
                    }

                    public void endSequence() {
                    }
                }._this(Core.getORB());
            }
        }._this(Core.getORB());
    }

    /**
     * A stand-in test: one scan for each of its scan points.
     */
    static class StandInTest extends TestRequestPOA {

        private final String name;
        private final double[] points;
        private SctApi api;

        StandInTest(String name, double... points) {
            this.name = name;
            this.points = points;
        }

        public void startTest(SctApi api, StringHolder testName, ShortHolder testPriority, IntHolder totalScans,
                TestPointsHolder scanPoints) {
            this.api = api;
            testName.value = name;
            testPriority.value = 0;
            totalScans.value = points.length;
            scanPoints.value = points;
        }

        public Scan getNextScan(int scanIndex) {
            return scanIndex < points.length ? api.defaultScan() : null;
        }

        public void endTest() {
            api = null;
        }

        public boolean canFeedback() {
            return false;
        }
    }
}
