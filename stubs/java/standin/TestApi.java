/*
 * ping returns the process ID, host and start time, followed by its argument; every other call
 * only reports its own name as an INFO SCTAPI message.
 */
package standin;

import ipc.Partition;

import mrs.Sender;

import SctApiTest.sctapiPOA;

/**
 * Stand-in for the test API server (sct_api_server), which drives the hardware: it answers ping
 * and prints each request and sends it as an MRS message.
 */
public class TestApi extends sctapiPOA {

    private final Sender sender;

    public TestApi(Partition partition) {
        sender = new Sender(partition);
    }

    public String ping(String s) {
        return "sctapi running: " + StandInPartition.PID + " on " + StandInPartition.host() + " since "
                + StandInPartition.STARTED + " " + s;
    }

    private void request(String request) {
        StandInPartition.report(sender, "INFO", "SCTAPI", "Request: " + request);
    }

    public void initialise() {
        request("initialise");
    }

    public void doPipelineScan() {
        request("doPipelineScan");
    }

    public void doTrimScan() {
        request("doTrimScan");
    }

    public void doStrobeDelayScan() {
        request("doStrobeDelayScan");
    }

    public void doNoiseScan() {
        request("doNoiseScan");
    }

    public void doThreePointGainScan() {
        request("doThreePointGainScan");
    }

    public void doResponseCurveScan() {
        request("doResponseCurveScan");
    }

    public void doTimeWalkScan() {
        request("doTimeWalkScan");
    }

    public void doFullBypassScan() {
        request("doFullBypassScan");
    }
}
