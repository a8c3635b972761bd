/*
 * Opens the TestGUI window, a 900 by 650 frame holding one MyJPanel, and ends the process when it
 * closes.
 */
package TestGUI;

import javax.swing.JFrame;

/**
 * Starts TestGUI: a window holding a MyJPanel.
 */
public class Main {

    public static void main(String[] args) {
        JFrame frame = new JFrame("TestGUI");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(new MyJPanel());
        frame.setSize(900, 650);
        frame.setVisible(true);
    }
}
