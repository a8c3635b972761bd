/*
 * Checks the shared window as a whole: the tab order, the About and GC buttons, and the API tab
 * against the test API object published in the partition. It also checks the MRS tab, fed through
 * the partition's mrs file, and the Scripting tab's consoles. Results are read from the message
 * area, the MRS tab's text area or each scripting frame's console. Tests that withdraw a published
 * object or open a scripting window restore things by publishing again or closing the frame, so
 * other tests find the window as start() made it.
 */
package TestGUI;

import static TestGUI.GuiFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ipc.Core;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.TestApi;

/**
 * The window as Main builds it: its tabs, the About/GC row, the API, MRS and Scripting tabs.
 */
public class MyJPanelTest {

    @BeforeClass
    public static void startWindow() throws Exception {
        start();
    }

    @Test
    public void windowHoldsTheFiveTabsAndGcPrintsMemoryTwice() throws Exception {
        JTabbedPane tabs = find(panel, JTabbedPane.class).get(0);
        String titles = "";
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles += tabs.getTitleAt(i) + " ";
        }
        // The titles are joined with a trailing space, so this checks both the five tabs and their
        // order.
        assertEquals("IS MRS CalibrationController API Scripting ", titles);
        // split with limit -1 keeps trailing empty parts, so the length is the number of "Total
        // Mem: " occurrences plus one. One GC click must add two, for example 3 parts before and 5
        // after.
        int before = output().split("Total Mem: ", -1).length;
        click(panel, "GC");
        assertEquals(before + 2, output().split("Total Mem: ", -1).length);
    }

    @Test
    public void aboutShowsTheBuildsVersion() throws Exception {
        // The click is queued with invokeLater, so this thread can poll for the dialog and dispose
        // it even if the click does not return while the dialog is open.
        SwingUtilities.invokeLater(button(panel, "About")::doClick);
        waitFor("About dialog", () -> about() != null);
        String message = (String) find(about(), JOptionPane.class).get(0).getMessage();
        onEdt(about()::dispose);
        // The message must hold the version line followed by the start of the build line, and this
        // JVM's Java version.
        assertTrue(message, message.contains("Version: 1.0\nBuilt: 20"));
        assertTrue(message, message.contains("Java: " + System.getProperty("java.version")));
    }

    private static JDialog about() {
        for (Window window : Window.getWindows()) {
            // Only a visible dialog with this title counts, so a dialog that was already disposed
            // is skipped.
            if (window.isVisible() && window instanceof JDialog && "About TestGUI".equals(((JDialog) window).getTitle())) {
                return (JDialog) window;
            }
        }
        return null;
    }

    @Test
    public void apiButtonsReachTheTestApi() throws Exception {
        Container api = tab("API");
        click(api, "Ping");
        assertTrue(output().contains("sctapi running: "));
        // Each pair is a button's text and the request name that the test API reports to MRS when
        // that button calls it.
        String[][] buttons = {{"Initialize", "initialise"}, {"Pipeline Test", "doPipelineScan"},
            {"Trim Range", "doTrimScan"}, {"Strobe Delay", "doStrobeDelayScan"}, {"Noise", "doNoiseScan"},
            {"3 Point Gain", "doThreePointGainScan"}, {"Response Curve", "doResponseCurveScan"},
            {"Time Walk", "doTimeWalkScan"}, {"Full Bypass", "doFullBypassScan"}};
        for (String[] button : buttons) {
            click(api, button[0]);
            // The API logs each request as an INFO message from SCTAPI, which the MRS tab appends
            // as severity, id and text joined by spaces.
            waitFor(button[1] + " in the MRS tab", () -> mrs().contains("INFO SCTAPI Request: " + button[1] + "\n"));
        }
        assertTrue(output().contains("API initialized\nRequesting sct_api_server do a pipeline scan\n"));
    }

    @Test
    public void apiRefreshFindsATestApiStartedLater() throws Exception {
        Container api = tab("API");
        // With the reference withdrawn, Refresh leaves the tab without an API and Ping reports it
        // missing. Publishing a new object and refreshing again lets Ping reach it.
        partition.withdraw("sctapi");
        click(api, "Refresh");
        click(api, "Ping");
        assertTrue(output().endsWith("SCTTestAPI not present\n"));
        partition.publish("sctapi", new TestApi(partition)._this(Core.getORB()));
        click(api, "Refresh");
        click(api, "Ping");
        // The pid is this JVM's, because the newly published object runs in the test process.
        assertTrue(output().contains("sctapi running: " + ProcessHandle.current().pid()));
    }

    @Test
    public void mrsTabShowsMessagesUntilClosed() throws Exception {
        // A second panel is made and closed at once. It must stay empty while the tab's own panel
        // receives the same message.
        MRSPanel closed = new MRSPanel(new JTextArea());
        closed.close();
        // A line appended to the partition's mrs file comes back unchanged in the tab, since
        // severity, id and text are printed joined by spaces.
        send("WARNING HAND_ID appended by hand");
        waitFor("the message in the MRS tab", () -> mrs().contains("WARNING HAND_ID appended by hand\n"));
        // The extra half second gives the closed panel time to show the message if it were still
        // receiving, before its emptiness is checked.
        Thread.sleep(500);
        assertEquals("", find(closed, JTextArea.class).get(0).getText());
    }

    private static void send(String line) throws IOException {
        // The file is opened in append mode, so earlier messages in it are kept.
        FileWriter writer = new FileWriter(partition.getDirectory() + "/mrs", true);
        writer.write(line + "\n");
        writer.close();
    }

    private static String mrs() {
        return find(tab("MRS"), JTextArea.class).get(0).getText();
    }

    @Test
    public void javaScriptConsoleEvaluatesAndCompletesBeanNames() throws Exception {
        JTextField input = runInConsole("JavaScript", "sct.getTestApi().ping(\"from JavaScript\")");
        onEdt(() -> {
            input.setText("sctP");
            // A TAB key press completes the partial name "sctP" to "sctPanel".
            input.dispatchEvent(new KeyEvent(input, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_TAB, '\t'));
        });
        assertEquals("sctPanel", input.getText());
        close("Scripting Window:JavaScript");
    }

    @Test
    public void beanShellConsoleEvaluates() throws Exception {
        runInConsole("BeanShell", "sct.getTestApi().ping(\"from BeanShell\")");
        close("Scripting Window:BeanShell");
    }

    @Test
    public void jythonConsoleEvaluates() throws Exception {
        runInConsole("Jython", "sct.getTestApi().ping(\"from Jython\")");
        close("Scripting Window:Jython");
    }

    /**
     * Opens the language's console, enters the line and checks that its result is printed.
     */
    private static JTextField runInConsole(String language, String line) throws Exception {
        click(tab("Scripting"), language);
        JFrame frame = frame("Scripting Window:" + language);
        JTextField input = find(frame, JTextField.class).get(0);
        onEdt(() -> {
            input.setText(line);
            input.postActionEvent();
        });
        // The console is read as soon as onEdt returns, so evaluation must be finished by the time
        // the action event has been handled. The ping's answer must carry the language's own text.
        String console = find(frame, JTextArea.class).get(0).getText();
        assertTrue(console, console.contains("sctapi running: ") && console.contains("from " + language));
        return input;
    }

    @Test
    public void onlyOneScriptingWindowIsOpenAtOnce() throws Exception {
        click(tab("Scripting"), "JavaScript");
        click(tab("Scripting"), "Jython");
        // A second language is refused with a message while one console is open, and no frame
        // opens for it. The open console must still evaluate input.
        assertTrue(output().endsWith("Can only have 1 scripting window open at once\n"));
        assertNull(frame("Scripting Window:Jython"));
        JFrame open = frame("Scripting Window:JavaScript");
        JTextField input = find(open, JTextField.class).get(0);
        onEdt(() -> {
            input.setText("console.println('still this ' + 'console')");
            input.postActionEvent();
        });
        assertTrue(find(open, JTextArea.class).get(0).getText().contains("still this console"));
        close("Scripting Window:JavaScript");
        click(tab("Scripting"), "Jython");
        // Once the first window has closed, a new one may open.
        assertFalse(frame("Scripting Window:Jython") == null);
        close("Scripting Window:Jython");
    }

    private static void close(String title) throws Exception {
        JFrame frame = frame(title);
        onEdt(() -> {
            // WINDOW_CLOSING is sent before dispose so that windowClosing listeners run, which
            // dispose alone does not trigger. onlyOneScriptingWindowIsOpenAtOnce depends on a
            // closed window letting a new one open.
            frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
            frame.dispose();
        });
    }
}
