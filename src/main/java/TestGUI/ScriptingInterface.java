package TestGUI;

import GuiComponents.Console.JConsole;
import GuiComponents.scripting.BeanShellFactory;
import GuiComponents.scripting.JavaScriptFactory;
import GuiComponents.scripting.JythonFactory;
import GuiComponents.scripting.ScriptFactory;
import GuiComponents.scripting.SearchableObjectRegistry;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.bsf.BSFEngine;
import org.apache.bsf.BSFException;
import org.apache.bsf.BSFManager;

/**
 * ScriptingInterface provides a JPanel which can be inserted into the GUI.
 * It provides access to all objects registered in the SearchableObjectRegistry;
 * functionality is implemented as buttons for different languages which
 * launch consoles allowing users to call methods in those objects. Note
 * that this requires that objects are registered in the SearchableObjectRegistry
 * before they can be accessed from scripting consoles.
 */
public class ScriptingInterface extends JPanel {
	
    /**
     * One manager per panel, shared by every console created from it, so beans declared here are
     * visible to every engine made from this manager.
     */
    protected BSFManager manager = new BSFManager();
    /**
     * Non-null exactly while a scripting window is open; addNewConsole uses this to allow a single
     * window at a time.
     */
    protected JConsole console;
    protected SearchableObjectRegistry registry;

    /**
     * initManager runs last and needs panel.si to be non-null.
     */
    public ScriptingInterface(MyJPanel panel) {
        //Initialize all of our GUI components from build
        initComponents();

        //Initialize any other components here
        initMyComponents();

        //Initialize manager
        initManager(panel);
    }

    //GEN-BEGIN:initComponents
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        jButtonPanel = new JPanel();
        bJavaScript = new JButton();
        bBeanShell = new JButton();
        bJython = new JButton();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();

        setLayout(new BorderLayout());

        jButtonPanel.setLayout(new java.awt.GridBagLayout());

        bJavaScript.setText("JavaScript");
        bJavaScript.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                bJavaScriptActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        jButtonPanel.add(bJavaScript, gridBagConstraints);

        bBeanShell.setText("BeanShell");
        bBeanShell.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                bBeanShellActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        jButtonPanel.add(bBeanShell, gridBagConstraints);

        bJython.setText("Jython");
        bJython.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                bJythonActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        jButtonPanel.add(bJython, gridBagConstraints);

        jLabel1.setText("Create new scripting console...");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        jButtonPanel.add(jLabel1, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jButtonPanel.add(jLabel2, gridBagConstraints);

        add(jButtonPanel, java.awt.BorderLayout.CENTER);

    }
    //GEN-END:initComponents

    private void bJythonActionPerformed(ActionEvent evt)//GEN-FIRST:event_bJythonActionPerformed
    {

        createScriptInterface(new JythonFactory());
    }//GEN-LAST:event_bJythonActionPerformed

    private void initMyComponents() {

        //initialize components here and add them to the GUI.

    }

    /**
     * initManager unsurprisingly initializes the BSFManager and the associated
     * SearchableObjectRegistry. The registry contains anything which has been
     * loaded up on the interpreters.
     * @param panel The MyJPanel instance.
     */
    private void initManager(MyJPanel panel) {

        // The same registry is handed to each name completer, so completion sees the objects the
        // manager holds.
        registry = new SearchableObjectRegistry();
        manager.setObjectRegistry(registry);
        try {
            // Scripts reach the GUI as "sctPanel" and the system interface as "sct". Both
            // declarations share one try, so a failure on the first skips the second; the panel is
            // still built, just without those beans.
            manager.declareBean("sctPanel", panel, panel.getClass());
            manager.declareBean("sct", panel.si, panel.si.getClass());
        } catch (BSFException bsfe) {
            System.err.println("Error initializing manager: " + bsfe);
        }
    }

    private void bBeanShellActionPerformed(ActionEvent evt)//GEN-FIRST:event_bBeanShellActionPerformed
    {
//Start up a BeanShell console
        createScriptInterface(new BeanShellFactory());

    }//GEN-LAST:event_bBeanShellActionPerformed

    private void bJavaScriptActionPerformed(ActionEvent evt)//GEN-FIRST:event_bJavaScriptActionPerformed
    {
        //Start up a JavaScript console
        createScriptInterface(new JavaScriptFactory());
    }//GEN-LAST:event_bJavaScriptActionPerformed

    /**
     * Creates a new scripting console.
     * @param factory ScriptFactory - The ScriptFactory to be used in this console.
     */
    protected void createScriptInterface(ScriptFactory factory) {
        // This local shadows the field, which is set only by addNewConsole after the single-window
        // check passes.
        JConsole console = factory.createConsole();
        // A second window is refused before its console is declared as "console" or given an
        // interpreter, so the open window keeps its own.
        if (this.console != null) {
            addNewConsole(console, null);
            return;
        }
        try {
            // Declared before the engine is created, so scripts can refer to their own console as
            // "console".
            manager.declareBean("console", console, console.getClass());
        } catch (BSFException e) {
            System.err.println("Internal error, BSFException whilst adding bean console.\n" + e);
            e.printStackTrace();
        }
        BSFEngine engine = factory.createEngine(manager);
        // The window title is whatever the interpreter's toString returns.
        addNewConsole(console, factory.createInterpreter(engine, console, factory.createNameCompleter(engine, registry)).toString());
    }

    /**
     * Adds a new scripting console to the GUI.
     * @param console The JConsole instance for display.
     * @param title The title of the window to appear in this instance.
     * @return boolean True on success. False otherwise.
     */
    protected boolean addNewConsole(JConsole console, String title) {

        // A second window is refused with a note in the shared output area, which must already
        // exist, so a MyJPanel has to have been constructed.
        if (this.console != null) {
            MyJPanel.getMessageArea().append("Can only have 1 scripting window open at once\n");
            return false;
        }

        this.console = console;

        JFrame frame = new JFrame();
        // Closing the window disposes of it and clears the bean and the field, which is what
        // allows a new console to be opened.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(final WindowEvent evt) {

                removeConsole();
            }
        });
        frame.getContentPane().add(console);
        frame.setTitle("Scripting Window:" + title);
        // The size is applied after the frame is shown, so the window may appear briefly at its
        // packed size before growing to 400x500.
        frame.show();
        frame.setSize(400, 500);

        return true;
    }

    /**
     * The field is cleared even when undeclaring fails, so the single-window limit is released
     * either way.
     */
    protected void removeConsole() {
        try {
            manager.undeclareBean("console");
        } catch (BSFException e) {
            System.err.println("Internal error, BSFException whilst removing bean console.\n" + e);
            e.printStackTrace();
        }
        console = null;
    }
//GEN-BEGIN:variables
    private JButton bBeanShell;
    private JButton bJavaScript;
    private JButton bJython;
    private JPanel jButtonPanel;
    private JLabel jLabel1;
    private JLabel jLabel2;
//End of variables declaration//GEN-END:variables
}
