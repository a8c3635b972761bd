/*
 * Exercises the IS tab of the shared window by writing objects to or removing them from the
 * repository through SctNames, then checking the tab's tree, buttons and viewer windows against
 * them. put() creates objects, select() refreshes the tree and selects nodes by their label, and
 * the viewer checks read the frames that the buttons open. All tests share one repository, so each
 * test uses its own object names, and objects left by one test can still be in the tree for the
 * next.
 */
package TestGUI;

import static TestGUI.GuiFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import GuiComponents.System.ISInterface;

import Sct.IS.NameIS;
import Sct.IS.SctNames;

import is.AnyInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Enumeration;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The IS tab as MyJPanel builds it: the tree of servers and objects, deleting and the viewers.
 */
public class ISPanelTest {

    @BeforeClass
    public static void startWindow() throws Exception {
        start();
    }

    private static JTree tree() {
        return find(tab("IS"), JTree.class).get(0);
    }

    private static void put(String name, String type, String attribute, String value) throws Exception {
        // AnyInfo takes any type name and writes its attribute map as it is, so a test can build a
        // RawScanResult or a FitScanResult without those classes.
        AnyInfo info = new AnyInfo(type);
        info.getAttributes().put(attribute, value);
        SctNames.getISRepository().checkin(name, info);
    }

    private static DefaultMutableTreeNode node(String name) {
        // Returns the first node whose label matches in breadth-first order, or null when no label
        // matches.
        Enumeration<?> nodes = ((DefaultMutableTreeNode) tree().getModel().getRoot()).breadthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            if (node.toString().equals(name)) {
                return node;
            }
        }
        return null;
    }

    /**
     * Refreshes the tree and selects the nodes of these names.
     */
    private static void select(String... names) throws Exception {
        click(tab("IS"), "Refresh");
        TreePath[] paths = new TreePath[names.length];
        for (int i = 0; i < names.length; i++) {
            // node() gives null for an unknown name and getPath() then throws, so every name
            // passed in must be in the tree after Refresh.
            paths[i] = new TreePath(node(names[i]).getPath());
        }
        onEdt(() -> tree().setSelectionPaths(paths));
    }

    private static void pressDeleteKey() throws Exception {
        // Calls the panel's key handler directly with a released DELETE key, rather than routing
        // the event through the tree.
        onEdt(() -> ((ISPanel) tab("IS")).trISServersKeyReleased(
                new KeyEvent(tree(), KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED)));
    }

    @Test
    public void treeFollowsObjectsCreatedUpdatedAndDeleted() throws Exception {
        click(tab("IS"), "Refresh");
        assertNotNull(node("ControlData"));
        assertNotNull(node("FitData"));
        put("EventData.Followed", "RawScanResult", "hits", "1 2 3");
        // No Refresh is clicked here, so the node appearing shows that the tree follows IS changes
        // by itself.
        waitFor("the created object", () -> node("EventData.Followed") != null);
        put("EventData.Followed", "RawScanResult", "hits", "4 5 6");
        // A second checkin of the same name counts as an update and is reported in the message
        // area.
        waitFor("the update", () -> output().contains("EventData.Followed has been updated\n"));
        SctNames.getISRepository().remove("EventData.Followed");
        waitFor("the node removed", () -> node("EventData.Followed") == null);
    }

    @Test
    public void deleteRemovesTheSelectedObjectsAndDeleteAllEmptiesEveryServer() throws Exception {
        put("FitData.A", "FitScanResult", "chi2", "1.5");
        put("FitData.B", "FitScanResult", "chi2", "2.5");
        // The selection mixes an object, a server node and the root. Only the object is removed;
        // the other two each print a "Couldn't remove" line, the server's directly after the
        // object's.
        select("FitData.A", "FitData", "IS Servers");
        click(tab("IS"), "Delete");
        assertTrue(output().contains("FitData.A removed from IS\nCouldn't remove FitData: "));
        assertTrue(output().contains("\nCouldn't remove IS Servers: "));
        select("FitData.B");
        pressDeleteKey();
        // endsWith checks that the key path prints exactly one message for the one selected
        // object.
        assertTrue(output().endsWith("FitData.B removed from IS\n"));
        put("EventData.C", "RawScanResult", "hits", "1");
        click(tab("IS"), "Delete All");
        // Delete All is checked through ISInterface rather than the tree, by asking each server
        // for its objects.
        for (String server : ISInterface.getInstance().getISServers()) {
            assertEquals(server, 0, ISInterface.getInstance().getISObjects(server).length);
        }
    }

    @Test
    public void buttonsAndDeleteKeyDoNothingWithNothingSelected() throws Exception {
        click(tab("IS"), "Refresh");
        // With an empty selection, every button and the key must return normally. An exception in
        // a handler comes back through invokeAndWait and fails the test.
        onEdt(tree()::clearSelection);
        for (String button : new String[] {"IS Dump", "Internal Graphics", "External Graphics", "IS Data", "Delete"}) {
            click(tab("IS"), button);
        }
        pressDeleteKey();
    }

    @Test
    public void nameWithoutServerPartIsRefused() {
        // The server is the text before the first dot, so a name without a dot has no server part
        // and the constructor throws.
        assertEquals("EventData", new NameIS("EventData.Scan.1").getISServer());
        try {
            new NameIS("EventData");
            fail("no server part accepted");
        } catch (IllegalArgumentException e) {
            // expected
        }
    }

    @Test
    public void isDataShowsTheObjectAndReportsWhatCantBeRead() throws Exception {
        // A readable object is shown first. Then the server node EventData itself is passed to IS
        // Data, and the IOException from reading it must be reported in the messages.
        assertShown("IS Data");
        select("EventData");
        click(tab("IS"), "IS Data");
        assertTrue(output().contains("Error reading object from IS: java.io.IOException"));
    }

    @Test
    public void isDumpShowsTheObject() throws Exception {
        assertShown("IS Dump");
    }

    private static void assertShown(String button) throws Exception {
        put("EventData.Shown", "RawScanResult", "hits", "1 2 3");
        select("EventData.Shown");
        click(tab("IS"), button);
        // The viewer opens a frame titled TreeTable. Its visible rows are collected, then the
        // frame is disposed before the comparison so that a failure leaves no window open.
        JFrame frame = frame("TreeTable");
        JTree shown = find(frame, JTree.class).get(0);
        String rows = "";
        for (int i = 0; i < shown.getRowCount(); i++) {
            rows += shown.getPathForRow(i).getLastPathComponent() + "\n";
        }
        onEdt(frame::dispose);
        // The attribute text "1 2 3" comes back as an array of three doubles, shown as its size
        // followed by one row per element.
        assertEquals("EventData.Shown\ntype = RawScanResult\nhits [3]\n[0] = 1.0\n[1] = 2.0\n[2] = 3.0\n", rows);
    }

    @Test
    public void internalGraphicsPlotsTheArrays() throws Exception {
        put("EventData.Plotted", "RawScanResult", "hits", "1 5 2 8");
        select("EventData.Plotted");
        click(tab("IS"), "Internal Graphics");
        Component plot = frame("Plots").getContentPane().getComponent(0);
        // The plot is painted into an off-screen image of its own size so that its pixels can be
        // counted.
        BufferedImage image = new BufferedImage(plot.getWidth(), plot.getHeight(), BufferedImage.TYPE_INT_RGB);
        onEdt(() -> plot.paint(image.getGraphics()));
        int blue = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                // Counts pixels whose RGB exactly equals Color.BLUE's; more than 50 of them counts
                // as a drawn curve.
                blue += image.getRGB(x, y) == Color.BLUE.getRGB() ? 1 : 0;
            }
        }
        assertTrue("the curve is drawn", blue > 50);
        assertTrue(output().contains("IS Object: EventData.Plotted plotted\n"));
    }

    @Test
    public void externalGraphicsStartsTheViewerChosenForTheObject() throws Exception {
        put("FitData.Fitted", "FitScanResult", "chi2", "1.5");
        select("FitData.Fitted");
        PrintStream out = System.out;
        ByteArrayOutputStream viewer = new ByteArrayOutputStream();
        // The viewer writes to System.out in this process, so the stream is swapped to capture
        // that output and restored in finally, even on a timeout.
        System.setOut(new PrintStream(viewer, true));
        try {
            click(tab("IS"), "External Graphics");
            // The expected line, numbers included, is compared exactly as printed for this FitData
            // object.
            waitFor("the viewer's output", () -> viewer.toString().contains("TestRetrieveFit FitData.Fitted 0 36\n"));
        } finally {
            System.setOut(out);
        }
    }
}
