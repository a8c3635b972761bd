package GuiComponents.Console;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * JConsole is a panel with a read-only output area and an input line below it. Each line
 * entered is echoed to the output and handed to the console's InputHandler; Tab in the input
 * line asks the handler to complete the word before the caret.
 */
public class JConsole extends JPanel {

    /**
     * Receives the lines typed into a JConsole and completes names for it.
     */
    public interface InputHandler {

        /**
         * Called when Enter is pressed, with the text of the input line.
         */
        void lineEntered(String line);

        /**
         * Called when Tab is pressed.
         * @param text The text of the input line.
         * @param caret The caret position in the text.
         * @return The text with the word before the caret completed; the caret is put at the
         * end of the completion.
         */
        String complete(String text, int caret);
    }

    private JTextArea output = new JTextArea();
    private JTextField input = new JTextField();
    /**
     * Lines are echoed but go nowhere until a handler is set.
     */
    private InputHandler handler;

    public JConsole() {
        setLayout(new BorderLayout());

        output.setEditable(false);
        add(new JScrollPane(output), BorderLayout.CENTER);

        input.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                inputActionPerformed();
            }
        });
        // Without this the focus manager takes Tab before the key listener sees it.
        input.setFocusTraversalKeysEnabled(false);
        input.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_TAB) {
                    evt.consume();
                    complete();
                }
            }
        });
        add(input, BorderLayout.SOUTH);
    }

    /**
     * Sets the handler which receives entered lines and completes names.
     */
    public void setInputHandler(InputHandler handler) {
        this.handler = handler;
    }

    /**
     * Appends the text of an object to the output.
     */
    public void print(Object obj) {
        output.append(String.valueOf(obj));
        output.setCaretPosition(output.getDocument().getLength());
    }

    /**
     * Appends the text of an object and a newline to the output.
     */
    public void println(Object obj) {
        print(obj + "\n");
    }

    private void inputActionPerformed() {
        String line = input.getText();
        input.setText("");
        println("> " + line);
        if (handler != null) {
            handler.lineEntered(line);
        }
    }

    private void complete() {
        if (handler == null) {
            return;
        }
        String text = input.getText();
        int caret = input.getCaretPosition();
        String completed = handler.complete(text, caret);
        input.setText(completed);
        input.setCaretPosition(caret + completed.length() - text.length());
    }
}
