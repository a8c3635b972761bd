/*
 * Provides shared helpers for the GUI tests. start() empties the partition folder, starts the
 * partition and the window once per JVM, and keeps the panel in a static field that tab() and the
 * tests read. The other helpers search the Swing component tree recursively, click buttons on the
 * event dispatch thread and poll conditions with a timeout. start() must run before tab(), because
 * tab() searches the stored panel.
 */
package TestGUI;

import static org.junit.Assert.fail;

import ipc.Partition;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import standin.StandInPartition;

/**
 * Starts the stand-in partition in this process (in $PARTITION_DIR/SCT, emptied first) and the
 * window as Main does, once for all tests, and finds and clicks what the window holds.
 */
class GuiFixture {

    static final Partition partition = new Partition("SCT");
    static MyJPanel panel;

    static synchronized MyJPanel start() throws Exception {
        if (panel == null) {
            File directory = partition.getDirectory();
            if (directory.exists()) {
                // Deleting in reverse path order removes each file before the folder that holds
                // it, so no delete meets a non-empty folder.
                Files.walk(directory.toPath()).sorted(Comparator.reverseOrder()).map(p -> p.toFile()).forEach(File::delete);
            }
            StandInPartition.start(partition);
            // Main.main builds Swing components, so it runs on the event thread and has finished
            // before the frame is searched.
            onEdt(() -> Main.main(new String[0]));
            panel = find(frame("TestGUI"), MyJPanel.class).get(0);
        }
        return panel;
    }

    /**
     * @return the newest visible frame with this title, or null
     */
    static JFrame frame(String title) {
        Frame[] frames = Frame.getFrames();
        // The search runs from the end, so the last matching frame in Frame.getFrames() is
        // returned.
        for (int i = frames.length - 1; i >= 0; i--) {
            if (frames[i].isVisible() && title.equals(frames[i].getTitle())) {
                return (JFrame) frames[i];
            }
        }
        return null;
    }

    static <T> List<T> find(Container container, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            }
            // Every container is recursed into, including ones that already matched, so nested
            // matches are found too, depth first in component order.
            if (component instanceof Container) {
                found.addAll(find((Container) component, type));
            }
        }
        return found;
    }

    static Container tab(String title) {
        JTabbedPane tabs = find(panel, JTabbedPane.class).get(0);
        return (Container) tabs.getComponentAt(tabs.indexOfTab(title));
    }

    static JButton button(Container container, String text) {
        for (JButton button : find(container, JButton.class)) {
            if (text.equals(button.getText())) {
                return button;
            }
        }
        // fail throws, so the return below is never reached.
        fail("No button " + text);
        return null;
    }

    static void click(Container container, String text) throws Exception {
        onEdt(button(container, text)::doClick);
    }

    static void onEdt(Runnable runnable) throws Exception {
        SwingUtilities.invokeAndWait(runnable);
    }

    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls up to 150 times, 100 ms apart, about 15 s in all. The condition is checked once
        // more afterwards, so a success at the last moment still passes.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        if (!condition.getAsBoolean()) {
            fail("Not seen: " + what + "\nOutput:\n" + output());
        }
    }

    static String output() {
        return MyJPanel.getMessageArea().getText();
    }
}
