/*
 * Builds the main test panel: a vertical split with tabs above (API, IS, MRS,
 * CalibrationController, Scripting) and a read-only output text area below, plus a right-aligned
 * About/GC/Exit bar. The constructor runs initComponents to create the widgets and the API tab,
 * then myInitComponents to create the output area, fetch the SystemInterface and ISInterface
 * singletons and build the other tabs. The IS, MRS and calibration panels are all handed the one
 * static output area. Each API button fetches the test API from SystemInterface on every click,
 * makes one call and logs to the output area, or logs that the API is absent.
 */
package TestGUI;

import GuiComponents.System.ISInterface;
import GuiComponents.System.SystemInterface;

import Sct.Version;

import SctApiTest.sctapi;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;

/**
 * The output area is a static field, so every instance shares one; building a second MyJPanel
 * replaces it for later getMessageArea callers, while panels built earlier keep the area they were
 * given.
 */
public class MyJPanel extends JPanel {

    /** Creates new form MyJPanel */
    public MyJPanel() {
        // Must run first: myInitComponents puts the text area into jScrollPane1 and inserts tabs
        // into tpTabs, both of which are created here.
        initComponents();
        myInitComponents();
    }

    /**
     * Closes the IS, MRS and calibration controller panels before the JVM stops. All three fields
     * are set in myInitComponents, which the constructor always runs, so they exist by the time a
     * button can be pressed.
     */
    private void exit() {
        pIS.close();
        pMRS.close();
        pCC.close();

        System.exit(0);
    }

    private void myInitComponents() {
        //Initialise our output area
        taOutput = new JTextArea();
        // Text reaches the area only through append calls from the handlers and the tab panels.
        taOutput.setEditable(false);
        taOutput.setBorder(new EtchedBorder());
        jScrollPane1.setViewportView(taOutput);

        // si has to be assigned before ScriptingInterface is constructed below, because its
        // constructor reads panel.si, calls getClass on it and declares it as the "sct" bean.
        si = SystemInterface.getInstance();
        is = ISInterface.getInstance();

        //Create and insert the IS tab panel
        pIS = new ISPanel(MyJPanel.taOutput);

        //Create and insert the MRS tab panel
        pMRS = new MRSPanel(taOutput);

        //Calibration Controller
        pCC = new CalibrationControllerPanel(taOutput);

        //Create and insert the Scripting Panel
        scripting = new ScriptingInterface(this);

        //Insert tabs
        tpTabs.insertTab("IS", null, pIS,
                "IS Servers in Partition SCT", 0);
        // Inserting at fixed indices 0, 1 and 2 pushes the API tab, added at index 0 in
        // initComponents, to index 3; addTab then appends Scripting at index 4.
        tpTabs.insertTab("MRS", null, pMRS,
                "MRS Messages for Partition SCT", 1);
        tpTabs.insertTab("CalibrationController", null, pCC,
                          "Interface to Calibration Controller", 2);
        tpTabs.addTab("Scripting", null, scripting,
                "Gives command line access in a choice of languages");



    }

    /**
     * Returns the message output area for use by listeners
     */
    public static JTextArea getMessageArea() {
        // Stays null until the first MyJPanel has finished myInitComponents; ScriptingInterface
        // uses this area to report a refused second console.
        return taOutput;
    }

    /**
     * Creates every widget, wires each button to its handler and lays out the API tab grid. In
     * that grid, column 0 holds Ping and Initialize, column 2 holds Pipeline, Strobe and 3 Point
     * Gain, and column 3 holds Trim, Response, Noise and Time Walk.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        jSplitPane1 = new JSplitPane();
        tpTabs = new JTabbedPane();
        pAPI = new JPanel();
        bInitialize = new JButton();
        bRefresh = new JButton();
        bPipeline = new JButton();
        bTrim = new JButton();
        bStobe = new JButton();
        bApiPing = new JButton();
        jSeparator1 = new JSeparator();
        bNoise = new JButton();
        b3Gain = new JButton();
        bResponse = new JButton();
        jLabel1 = new JLabel();
        bBypass = new JButton();
        bTimeWalk = new JButton();
        jPanel1 = new JPanel();
        lOutput = new JLabel();
        jScrollPane1 = new JScrollPane();
        jPanel2 = new JPanel();
        bAbout = new JButton();
        bGC = new JButton();
        bExit = new JButton();

        setLayout(new GridBagLayout());

        // In a vertical split this gives the tabs the top 400 pixels and the output panel the
        // rest.
        jSplitPane1.setDividerLocation(400);
        jSplitPane1.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
        pAPI.setLayout(new GridBagLayout());

        pAPI.setName("API");
        bInitialize.setText("Initialize");
        bInitialize.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                bInitializeActionPerformed(evt);
            }
        });

        // A fresh constraints object is made for each component, so settings such as anchor or
        // gridheight never carry over to the next add.
        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        pAPI.add(bInitialize, gridBagConstraints);

        bRefresh.setText("Refresh");
        bRefresh.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                bRefreshActionPerformed(evt);
            }
        });

        // No gridx or gridy is set, so they stay GridBagConstraints.RELATIVE and the cell depends
        // on the components added before it; reordering the add calls moves this button.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        pAPI.add(bRefresh, gridBagConstraints);

        bPipeline.setText("Pipeline Test");
        bPipeline.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                bPipelineActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        pAPI.add(bPipeline, gridBagConstraints);

        bTrim.setText("Trim Range");
        bTrim.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                bTrimActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        pAPI.add(bTrim, gridBagConstraints);

        bStobe.setText("Strobe Delay");
        bStobe.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                bStobeActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        pAPI.add(bStobe, gridBagConstraints);

        bApiPing.setText("Ping");
        bApiPing.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                bApiPingActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        pAPI.add(bApiPing, gridBagConstraints);

        jSeparator1.setOrientation(javax.swing.SwingConstants.VERTICAL);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        // With gridheight 4 the separator covers rows 0 to 3 of column 1, dividing the Ping and
        // Initialize column from the scan columns 2 and 3.
        gridBagConstraints.gridheight = 4;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        pAPI.add(jSeparator1, gridBagConstraints);

        bNoise.setText("Noise");
        bNoise.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                bNoiseActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        pAPI.add(bNoise, gridBagConstraints);

        b3Gain.setText("3 Point Gain");
        b3Gain.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                b3GainActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        pAPI.add(b3Gain, gridBagConstraints);

        bResponse.setText("Response Curve");
        bResponse.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                bResponseActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        // Unlike its neighbours, this button has no fill, so it keeps its preferred width and sits
        // against the west edge of its cell.
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        pAPI.add(bResponse, gridBagConstraints);

        // The empty label at (4,4) takes all spare width and height through its weights, which
        // keeps the buttons packed at the top left.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        pAPI.add(jLabel1, gridBagConstraints);

        bBypass.setText("Full Bypass");
        bBypass.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                bBypassActionPerformed(evt);
            }
        });

        // Also left with relative gridx and gridy, so its position depends on the add order, like
        // Refresh.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        pAPI.add(bBypass, gridBagConstraints);

        bTimeWalk.setText("Time Walk");
        bTimeWalk.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                bTimeWalkActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        pAPI.add(bTimeWalk, gridBagConstraints);

        // API is the only tab at this point; myInitComponents later inserts three tabs ahead of
        // it.
        tpTabs.addTab("API", null, pAPI, "Controls the test SCTAPI interface");

        jSplitPane1.setTopComponent(tpTabs);

        jPanel1.setLayout(new BorderLayout());

        lOutput.setText("Output");
        jPanel1.add(lOutput, BorderLayout.NORTH);

        jPanel1.add(jScrollPane1, BorderLayout.CENTER);

        jSplitPane1.setBottomComponent(jPanel1);

        // The split pane spans three columns and has both weights, so it takes all the panel's
        // growth; the button bar in row 1 has no weight and keeps its height.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jSplitPane1, gridBagConstraints);

        // Right alignment keeps About, GC and Exit at the right edge of the row.
        jPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        bAbout.setText("About");
        bAbout.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                bAboutActionPerformed(evt);
            }
        });

        jPanel2.add(bAbout);

        bGC.setText("GC");
        // Minimum, maximum and preferred sizes are all 57 by 32, so layout managers never resize
        // the GC button.
        bGC.setMaximumSize(new Dimension(57, 32));
        bGC.setMinimumSize(new Dimension(57, 32));
        bGC.setPreferredSize(new Dimension(57, 32));
        bGC.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                bGCActionPerformed(evt);
            }
        });

        jPanel2.add(bGC);

        bExit.setText("Exit");
        bExit.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                bExitActionPerformed(evt);
            }
        });

        jPanel2.add(bExit);

        // Column 2 of row 1 is the last of the three columns spanned by the split pane, so the bar
        // sits under its right end.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(jPanel2, gridBagConstraints);

    }

    /**
     * The API is fetched on each click rather than cached, so a null result only means it is
     * absent right now. The log line is added after doTimeWalkScan returns.
     */
    private void bTimeWalkActionPerformed(ActionEvent evt)//GEN-FIRST:event_bTimeWalkActionPerformed
    {
        sctapi api = si.getTestApi();
        if (api != null) {
            api.doTimeWalkScan();
            taOutput.append("Requesting sct_api_server do a timewalk scan\n");
        } else {
            taOutput.append("SCTTestAPI not present\n");
        }
    }//GEN-LAST:event_bTimeWalkActionPerformed

    /**
     * Same pattern as the other scans: when getTestApi returns null, nothing is requested and only
     * the absence is logged.
     */
    private void bBypassActionPerformed(ActionEvent evt)//GEN-FIRST:event_bBypassActionPerformed
    {
        sctapi api = si.getTestApi();
        if (api != null) {
            api.doFullBypassScan();
            taOutput.append("Requesting sct_api_server do a full bypass scan\n");
        } else {
            taOutput.append("SCTTestAPI not present\n");
        }
    }//GEN-LAST:event_bBypassActionPerformed

    /**
     * Builds a multi-line text and shows it in a modal information dialog centred on this panel.
     */
    private void bAboutActionPerformed(ActionEvent evt)//GEN-FIRST:event_bAboutActionPerformed
    {
        //Get version information from Version.java
        String version = Version.instance.getAllInformation();

        //Print something about TestGUI
        String about = "TestGUI is a simple user interface for developers and is also used as a testbed for new developments.";
        about += "\nIt comes with no instructions or warranties, but may be useful for some purposes!";
        about += "\nTestGUI Author: Tobias Wren.";
        about += "\nSctDaqRod Authors: Hugo Lane, Felix Hart, Tobias Wren, Owen Marsh and Simon Vale";
        // The version block from Version.instance follows a blank line.
        about += "\n\n" + version;

        JOptionPane.showMessageDialog(this, about, "About TestGUI", JOptionPane.INFORMATION_MESSAGE);
    }//GEN-LAST:event_bAboutActionPerformed

    /**
     * "API initialized" is appended only after initialise returns; if it throws, no message is
     * written.
     */
    private void bInitializeActionPerformed(ActionEvent evt)//GEN-FIRST:event_bInitializeActionPerformed
    {
        sctapi api = si.getTestApi();
        if (api != null) {
            api.initialise();
            taOutput.append("API initialized\n");
        } else {
            taOutput.append("SCTTestAPI not present\n");
        }
    }//GEN-LAST:event_bInitializeActionPerformed

    /**
     * No null check is needed here, because si is always set in myInitComponents before any button
     * can be clicked.
     */
    private void bRefreshActionPerformed(ActionEvent evt)//GEN-FIRST:event_bRefreshActionPerformed
    {
        si.refresh();
    }//GEN-LAST:event_bRefreshActionPerformed

    /**
     * Each scan request is made synchronously on the event thread, so the GUI waits until the call
     * returns.
     */
    private void bPipelineActionPerformed(ActionEvent evt)//GEN-FIRST:event_bPipelineActionPerformed
    {
        sctapi api = si.getTestApi();
        if (api != null) {
            api.doPipelineScan();
            taOutput.append("Requesting sct_api_server do a pipeline scan\n");
        } else {
            taOutput.append("SCTTestAPI not present\n");
        }
    }//GEN-LAST:event_bPipelineActionPerformed

    /**
     * Requests a trim range scan through the test API, then logs the request.
     */
    private void bTrimActionPerformed(ActionEvent evt)//GEN-FIRST:event_bTrimActionPerformed
    {
        sctapi api = si.getTestApi();
        if (api != null) {
            api.doTrimScan();
            taOutput.append("Requesting sct_api_server do a trim range scan\n");
        } else {
            taOutput.append("SCTTestAPI not present\n");
        }
    }//GEN-LAST:event_bTrimActionPerformed

    /**
     * The handler name keeps the button's spelling; it is linked only through the listener in
     * initComponents.
     */
    private void bStobeActionPerformed(ActionEvent evt)//GEN-FIRST:event_bStobeActionPerformed
    {
        sctapi api = si.getTestApi();
        if (api != null) {
            api.doStrobeDelayScan();
            taOutput.append("Requesting sct_api_server do a strobe delay scan\n");
        } else {
            taOutput.append("SCTTestAPI not present\n");
        }
    }//GEN-LAST:event_bStobeActionPerformed

    /**
     * The reply string from ping is written to the output as it is, followed by a newline.
     */
    private void bApiPingActionPerformed(ActionEvent evt)//GEN-FIRST:event_bApiPingActionPerformed
    {
        sctapi api = si.getTestApi();
        if (api != null) {
            String info = api.ping("");
            taOutput.append(info + "\n");
        } else {
            taOutput.append("SCTTestAPI not present\n");
        }
    }//GEN-LAST:event_bApiPingActionPerformed

    /**
     * Requests a noise scan through the test API, then logs the request.
     */
    private void bNoiseActionPerformed(ActionEvent evt)//GEN-FIRST:event_bNoiseActionPerformed
    {
        sctapi api = si.getTestApi();
        if (api != null) {
            api.doNoiseScan();
            taOutput.append("Requesting sct_api_server do a noise scan\n");
        } else {
            taOutput.append("SCTTestAPI not present\n");
        }
    }//GEN-LAST:event_bNoiseActionPerformed

    /**
     * Requests a three-point gain scan through the test API, then logs the request.
     */
    private void b3GainActionPerformed(ActionEvent evt)//GEN-FIRST:event_b3GainActionPerformed
    {
        sctapi api = si.getTestApi();
        if (api != null) {
            api.doThreePointGainScan();
            taOutput.append("Requesting sct_api_server do a 3 pt gain scan\n");
        } else {
            taOutput.append("SCTTestAPI not present\n");
        }
    }//GEN-LAST:event_b3GainActionPerformed

    /**
     * Requests a response curve scan through the test API, then logs the request.
     */
    private void bResponseActionPerformed(ActionEvent evt)//GEN-FIRST:event_bResponseActionPerformed
    {
        sctapi api = si.getTestApi();
        if (api != null) {
            api.doResponseCurveScan();
            taOutput.append("Requesting sct_api_server do a response curve scan\n");
        } else {
            taOutput.append("SCTTestAPI not present\n");
        }
    }//GEN-LAST:event_bResponseActionPerformed

    /**
     * Logs memory figures, requests garbage collection twice with a pause between, then logs the
     * figures again so the two lines can be compared.
     */
    private void bGCActionPerformed(ActionEvent evt)//GEN-FIRST:event_bGCActionPerformed
    {
        Runtime rt = Runtime.getRuntime();

        long freeMem = rt.freeMemory();
        long maxMem = rt.maxMemory();
        long totalMem = rt.totalMemory();

        // Byte counts are divided by 1024.0, so they print as kilobyte doubles; for example, a
        // total of 8388608 bytes prints as 8192.0.
        taOutput.append("Total Mem: " + (totalMem / 1024.0) + ", Max Mem:" + (maxMem / 1024.0) + " , Free Mem: " + (freeMem / 1024.0) + "\n");

        rt.gc();

        try {
            // The half-second wait gives the first collection time before the second request. An
            // interrupt just ends the wait early, and the second collection still runs.
            Thread.sleep(500);
        } catch (java.lang.InterruptedException e) {

        }

        rt.gc();

        freeMem = rt.freeMemory();
        maxMem = rt.maxMemory();
        totalMem = rt.totalMemory();

        // This second line uses the same format as the first, so each figure can be compared with
        // its value from before the collections.
        taOutput.append("Total Mem: " + (totalMem / 1024.0) + ", Max Mem:" + (maxMem / 1024.0) + " , Free Mem: " + (freeMem / 1024.0) + "\n");

    }//GEN-LAST:event_bGCActionPerformed

    /**
     * Delegates to exit, so panels are closed before the process ends.
     */
    private void bExitActionPerformed(ActionEvent evt)//GEN-FIRST:event_bExitActionPerformed
    {
        exit();
    }//GEN-LAST:event_bExitActionPerformed

//GEN-BEGIN:variables
    private JButton bAbout;
    private JButton bApiPing;
    private JButton bBypass;
    private JButton bExit;
    private JButton bInitialize;
    private JButton bNoise;
    private JButton bPipeline;
    private JButton bRefresh;
    private JButton bResponse;
    private JButton bStobe;
    private JButton bTimeWalk;
    private JButton bTrim;
    private JButton bGC;
    private JButton b3Gain;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JSplitPane jSplitPane1;
    private JTabbedPane tpTabs;
    private JLabel lOutput;
    private JPanel pAPI;
    //End of variables declaration//GEN-END:variables

    /**swing component**/
    protected static JTextArea taOutput;

    /**
     * The panels are kept as fields only so that exit can close them.
     */
    private ISPanel pIS;
    private MRSPanel pMRS;
    private CalibrationControllerPanel pCC;
    /**
     * Package-private, so other classes in TestGUI can reach the scripting tab directly.
     */
    ScriptingInterface scripting;

    //Class instances
    SystemInterface si;
    ISInterface is;
}
