/*
 * Shows the calibration controller's live status from the IS repository and lets the user start
 * tests and sequences on it. The constructor builds the widgets, reads the current Status object
 * once, then subscribes for later changes. The owner should call close() to drop that subscription
 * when the panel is discarded. The IS created, updated and deleted callbacks all end in
 * updateStatus, which rewrites the value column of a four-row table. Each test or sequence button
 * fetches the controller handle from the shared SystemInterface at click time, and logs a message
 * to the shared text area instead of acting when there is no handle.
 */
package TestGUI;

import GuiComponents.System.SystemInterface;

import Sct.IS.SctNames;

import Sct_CalibrationController.CalibrationController;
import Sct_CalibrationController.CalibrationControllerStatus;

import ipc.Core;
import ipc.Info;
import ipc.InfoHolder;

import is.InfoEvent;
import is.InfoListener;
import is.InfoNotCompatibleException;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class CalibrationControllerPanel extends JPanel implements InfoListener {

    private JButton bCharacter;
    private JButton bNMask;
    private JButton bPing;
    private JButton bRefresh;
    private JButton bResponse;
    private JButton bStrobeDelay;
    private JButton bThreePt;
    private JButton bExampleTest;
    private JButton bExampleSequence;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JTable tStatus;
    /**
     * Supplied by the caller and used as the log for every error, warning and ping report from
     * this panel.
     */
    private JTextArea taMessages;
    /**
     * Held for the panel's lifetime; the controller handle itself is fetched from it on every
     * click rather than cached, so the latest handle is used after Refresh.
     */
    private SystemInterface si;

    /**
     * initComponents must run before myInitComponents, because updateStatus writes into the
     * tStatus model, which does not exist until the form is built.
     */
    public CalibrationControllerPanel(JTextArea taMessages) {
        this.taMessages = taMessages;
        si = SystemInterface.getInstance();
        initComponents();
        myInitComponents();
    }

    /**
     * The read and the subscription are in separate try blocks, so a failed initial read still
     * leaves the panel subscribed for later updates. Only RuntimeException is caught.
     */
    private void myInitComponents() {
        try {
            CalibrationControllerStatus ccs = new CalibrationControllerStatus();
            // The key is the control server name followed by ".Status", the same object that is
            // subscribed to below by server name plus the name "Status".
            String isString = SctNames.getControlISServer() + ".Status";
            SctNames.getISRepository().getValue(isString, ccs);
            updateStatus(ccs);
        } catch (RuntimeException exc) {
            taMessages.append("Couldn't get CalibrationController Status: " + exc.getMessage() + "\n");
            // Resets the table so that it shows UNAVAILABLE with empty details instead of the
            // model's initial blanks.
            updateStatus(null);
        }

        try {
            // Registers this panel as the InfoListener; close() must pass the same server, name
            // and flag to unsubscribe.
            SctNames.getISRepository().subscribe(SctNames.getControlISServer(), "Status", false, this);
        } catch (RuntimeException exc) {
            taMessages.append("Couldn't subscribe to ControlData IS Server: " + exc.getMessage() + "\n");
        }
    }

    /**
     * Package-private teardown for the owner to call. A failure is only logged, so the panel may
     * keep receiving callbacks afterwards.
     */
    void close() {
        try {
            SctNames.getISRepository().unsubscribe(SctNames.getControlISServer(), "Status", false);
        } catch (RuntimeException exc) {
            taMessages.append("Couldn't unsubscribe from ControlData IS Server: " + exc.getMessage() + "\n");
        }
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // The outer panel has two rows: the controller box with Refresh, Ping and the status table
        // on top, and the sequence and test buttons below.
        jPanel1 = new JPanel();
        bRefresh = new JButton();
        tStatus = new JTable();
        jLabel1 = new JLabel();
        bPing = new JButton();
        jPanel2 = new JPanel();
        bCharacter = new JButton();
        bResponse = new JButton();
        bExampleTest = new JButton();
        bExampleSequence = new JButton();
        bStrobeDelay = new JButton();
        bNMask = new JButton();
        bThreePt = new JButton();
        GridBagConstraints gridBagConstraints;

        setLayout(new GridBagLayout());

        jPanel1.setLayout(new GridBagLayout());

        jPanel1.setBorder(new TitledBorder("Calibration Controller"));
        bRefresh.setText("Refresh");
        bRefresh.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                bRefreshActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        // No gridx or gridy is set, so the relative defaults put Refresh in the first cell, column
        // 0 row 0.
        jPanel1.add(bRefresh, gridBagConstraints);

        tStatus.setBorder(new EtchedBorder());
        // Four fixed rows whose indices 0 to 3 are what updateStatus writes to, always in column
        // 1. Reordering these rows would put values under the wrong names. Both columns are
        // declared as String and are not editable.
        tStatus.setModel(new javax.swing.table.DefaultTableModel(new Object[][]{{"Status", "UNAVAILABLE"}, {"Current Sequence", null}, {"Current Test", null}, {"Current Scan Index", null}}, new String[]{"Name", "Value"}) {

            Class[] types = new Class[]{String.class, String.class
            };
            boolean[] canEdit = new boolean[]{false, false};

            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        });

        tStatus.setIntercellSpacing(new Dimension(5, 5));
        tStatus.setMinimumSize(new Dimension(200, 80));
        tStatus.setPreferredSize(new Dimension(300, 80));
        tStatus.setRowHeight(20);
        tStatus.setShowHorizontalLines(false);
        gridBagConstraints = new GridBagConstraints();
        // The table sits at column 1 row 1, under the "Status" label, and spans the remaining
        // cells. Its weights let it take any spare space in the box.
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.gridheight = GridBagConstraints.REMAINDER;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        jPanel1.add(tStatus, gridBagConstraints);

        jLabel1.setText("Status");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        jPanel1.add(jLabel1, gridBagConstraints);

        bPing.setText("Ping");
        bPing.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                bPingActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Ping goes under Refresh in column 0, so the buttons form a left column beside the label
        // and table.
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel1.add(bPing, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        // The controller box takes the top row and stretches only horizontally.
        add(jPanel1, gridBagConstraints);

        jPanel2.setBorder(new TitledBorder("Sequences, Tests and Scans"));
        bCharacter.setText("Characterization Sequence");
        bCharacter.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                bCharacterActionPerformed(evt);
            }
        });

        // jPanel2 keeps JPanel's default FlowLayout, so the buttons wrap when the panel is narrow.
        jPanel2.add(bCharacter);

        bResponse.setText("Response Curve");
        bResponse.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                bResponseActionPerformed(evt);
            }
        });

        jPanel2.add(bResponse);

        bExampleTest.setText("ExampleTestRequest");
        bExampleTest.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                bExampleTestActionPerformed(evt);
            }
        });

        jPanel2.add(bExampleTest);

        bExampleSequence.setText("ExampleSequenceRequest");
        bExampleSequence.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                bExampleSequenceActionPerformed(evt);
            }
        });

        jPanel2.add(bExampleSequence);

        bStrobeDelay.setText("StrobeDelay");
        bStrobeDelay.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                bStrobeDelayActionPerformed(evt);
            }
        });

        jPanel2.add(bStrobeDelay);

        bNMask.setText("NMask");
        bNMask.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                bNMaskActionPerformed(evt);
            }
        });

        jPanel2.add(bNMask);

        bThreePt.setText("ThreePointGain");
        bThreePt.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                bThreePtActionPerformed(evt);
            }
        });

        jPanel2.add(bThreePt);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        // The button box takes the second row and receives the spare space in both directions.
        add(jPanel2, gridBagConstraints);

    }

    /**
     * Runs the controller's own three-point-gain test, taken from its test library. The handle is
     * checked first, because a null handle means the controller is not reachable yet.
     */
    private void bThreePtActionPerformed(ActionEvent evt) {
        // Execute test component of CalibrationController
        CalibrationController calCtrl = si.getCalibrationController();
        if (calCtrl == null) {
            taMessages.append("No handle to CalibrationController.  Please run and hit refresh\n");
            return;
        }
        calCtrl.doTest(calCtrl.getTestLibrary().threePointGain());
    }

    private void bNMaskActionPerformed(ActionEvent evt) {
        // Execute test component of CalibrationController
        CalibrationController calCtrl = si.getCalibrationController();
        if (calCtrl == null) {
            taMessages.append("No handle to CalibrationController.  Please run and hit refresh\n");
            return;
        }
        // The test object comes from the controller's library, not from this panel.
        calCtrl.doTest(calCtrl.getTestLibrary().nmask());
    }

    private void bStrobeDelayActionPerformed(ActionEvent evt) {
        CalibrationController calCtrl = si.getCalibrationController();
        if (calCtrl == null) {
            taMessages.append("No handle to CalibrationController.  Please run and hit refresh\n");
            return;
        }
        calCtrl.doTest(calCtrl.getTestLibrary().strobeDelay());
    }

    /**
     * Builds a local sequence servant that is given the controller handle. It is activated on the
     * ORB with _this, and the resulting reference is passed to doSequence.
     */
    private void bExampleSequenceActionPerformed(ActionEvent evt) {
        // Execute sequence component of CalibrationController
        CalibrationController calCtrl = si.getCalibrationController();
        if (calCtrl == null) {
            taMessages.append("No handle to CalibrationController.  Please run and hit refresh\n");
            return;
        }
        ExampleSequenceRequest exampleSequenceRequest = new ExampleSequenceRequest(calCtrl);
        calCtrl.doSequence(exampleSequenceRequest._this(Core.getORB()));
    }

    private void bExampleTestActionPerformed(ActionEvent evt) {
        // Execute test component of CalibrationController
        CalibrationController calCtrl = si.getCalibrationController();
        if (calCtrl == null) {
            taMessages.append("No handle to CalibrationController.  Please run and hit refresh\n");
            return;
        }
        // A new servant is created and activated on every click, so repeated clicks register
        // separate objects with the ORB.
        ExampleTestRequest exampleTestRequest = new ExampleTestRequest();
        calCtrl.doTest(exampleTestRequest._this(Core.getORB()));
    }

    private void bResponseActionPerformed(ActionEvent evt) {
        // Execute test component of CalibrationController
        CalibrationController calCtrl = si.getCalibrationController();
        if (calCtrl == null) {
            taMessages.append("No handle to CalibrationController.  Please run and hit refresh\n");
            return;
        }
        calCtrl.doTest(calCtrl.getTestLibrary().responseCurve());
    }

    private void bCharacterActionPerformed(ActionEvent evt) {
        // Execute sequence component of CalibrationController
        CalibrationController calCtrl = si.getCalibrationController();
        if (calCtrl == null) {
            taMessages.append("No handle to CalibrationController.  Please run and hit refresh\n");
            return;
        }
        // The characterization sequence is taken from the controller's sequence library and run
        // through doSequence.
        calCtrl.doSequence(calCtrl.getSequenceLibrary().characterizationSequence());
    }

    private void bPingActionPerformed(ActionEvent evt) {
        // Ping Sct_CalibrationController
        InfoHolder infoHolder = new InfoHolder();
        CalibrationController calCtrl = si.getCalibrationController();
        if (calCtrl != null) {
            calCtrl.get_info(infoHolder);
            Info info = infoHolder.value;
            // Reports the process id, owner, host and start time returned by the controller.
            taMessages.append("CalibrationController running: " + info.pid + " by " + info.owner + " on " + info.host
                    + " since " + info.time + "\n");
        } else {
            taMessages.append("CalibrationController not running\n");
        }
    }

    private void bRefreshActionPerformed(ActionEvent evt) {
        // Only asks SystemInterface to refresh; the buttons see the result the next time they
        // fetch the handle.
        si.refresh();
    }

    /**
     * Null means the status is unknown or was deleted. Row 0 then shows UNAVAILABLE and the other
     * three rows are blanked.
     */
    void updateStatus(CalibrationControllerStatus status) {
        if (status == null) {
            tStatus.getModel().setValueAt("UNAVAILABLE", 0, 1);
            tStatus.getModel().setValueAt("", 1, 1);
            tStatus.getModel().setValueAt("", 2, 1);
            tStatus.getModel().setValueAt("", 3, 1);
        } else {

            // Status code 0 shows LOADED, 1 INCONTROL and 2 BUSY. Any other code, for example 7,
            // shows UNKNOWN instead of failing.
            switch (status.status) {
                case 0:
                    tStatus.getModel().setValueAt("LOADED", 0, 1);
                    break;
                case 1:
                    tStatus.getModel().setValueAt("INCONTROL", 0, 1);
                    break;
                case 2:
                    tStatus.getModel().setValueAt("BUSY", 0, 1);
                    break;
                default:
                    tStatus.getModel().setValueAt("UNKNOWN", 0, 1);
            }
            tStatus.getModel().setValueAt(status.currentSequence, 1, 1);
            tStatus.getModel().setValueAt(status.currentTest, 2, 1);
            // The scan index is turned into a String by concatenation to match the column class;
            // an index of 3 becomes "3".
            tStatus.getModel().setValueAt("" + status.currentScanIndex, 3, 1);
        }
    }

    // implementation of InfoListener
    public void infoCreated(InfoEvent infoEvent) {
        // Each event is decoded into a fresh status object, so nothing from an earlier event
        // carries over.
        try {
            CalibrationControllerStatus ccs = new CalibrationControllerStatus();
            infoEvent.getValue(ccs);
            updateStatus(ccs);
        } catch (InfoNotCompatibleException tc) {
            // On a type mismatch the table is left as it was, and only a message is logged.
            taMessages.append("Unable to read IS object - not a CalibrationControllerStatus: " + tc.getMessage() + "\n");
        }

    }

    public void infoDeleted(InfoEvent infoEvent) {
        // Deleting the IS object returns the table to the same UNAVAILABLE state used when the
        // initial read fails.
        updateStatus(null);
    }

    public void infoUpdated(InfoEvent infoEvent) {
        // Updates are handled exactly like creation: decode the object, then redraw the table.
        infoCreated(infoEvent);
    }
    // End implementation of InfoListener

}
