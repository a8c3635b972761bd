package GuiComponents.Console;

import java.io.IOException;

/**
 * Runs an external command; its output and errors are passed on to this program's System.out.
 * The command is not waited for.
 */
public class ExternalProcess {

    /**
     * Starts the command.
     *
     * @param command the program and its arguments, separated by spaces
     * @throws IOException if the program cannot be started
     */
    public ExternalProcess(String command) throws IOException {
        final Process process = new ProcessBuilder(command.trim().split("\\s+")).redirectErrorStream(true).start();
        Thread output = new Thread("Output of " + command) {

            public void run() {
                try {
                    process.getInputStream().transferTo(System.out);
                } catch (IOException e) {
                    System.err.println("Output of the external process lost: " + e);
                }
                System.out.flush();
            }
        };
        output.setDaemon(true);
        output.start();
    }
}
