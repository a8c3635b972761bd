package TestGUI;

import GuiComponents.System.SystemInterface;

import java.awt.BorderLayout;
import java.io.IOException;

import javax.swing.JScrollPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import mrs.Receiver;

/**
 * Panel that shows each message sent to the partition's MRS stream after it was made. close()
 * must be called when the panel is discarded, so that it stops receiving.
 */
public class MRSPanel extends JPanel implements Receiver.Listener {

    private JTextArea taMessages;
    private JTextArea taMRS = new JTextArea();
    private Receiver receiver;

    /**
     * A failure to start receiving is reported to taMessages.
     */
    public MRSPanel(JTextArea taMessages) {
        this.taMessages = taMessages;
        setLayout(new BorderLayout());
        taMRS.setEditable(false);
        add(new JScrollPane(taMRS), BorderLayout.CENTER);
        try {
            receiver = new Receiver(SystemInterface.getInstance().getPartition(), this);
        } catch (IOException exc) {
            taMessages.append("Couldn't receive MRS messages: " + exc.getMessage() + "\n");
        }
    }

    void close() {
        if (receiver != null) {
            receiver.close();
        }
    }

    public void messageReceived(String severity, String id, String text) {
        taMRS.append(severity + " " + id + " " + text + "\n");
    }
}
