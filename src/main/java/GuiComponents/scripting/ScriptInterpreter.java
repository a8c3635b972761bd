package GuiComponents.scripting;

import GuiComponents.Console.JConsole;

import org.apache.bsf.BSFEngine;
import org.apache.bsf.BSFException;
import org.mozilla.javascript.Undefined;
import org.python.core.PyNone;

/**
 * Runs the lines entered in a JConsole through a BSF engine and prints their results, or the
 * errors they raise, back to the console. Its toString is the name of the language.
 */
public class ScriptInterpreter implements JConsole.InputHandler {

    private final String language;
    /**
     * Null if the engine failed to load; lines are then answered with a note.
     */
    private final BSFEngine engine;
    private final JConsole console;
    private final NameCompleter completer;
    /**
     * True for languages whose eval accepts expressions only, so statements must be run with exec.
     */
    private final boolean execStatements;

    /**
     * Attaches the new interpreter to the console.
     * @param execStatements True if a line which eval rejects as a syntax error should be run
     * again with exec, as a statement.
     */
    public ScriptInterpreter(String language, BSFEngine engine, JConsole console,
            NameCompleter completer, boolean execStatements) {
        this.language = language;
        this.engine = engine;
        this.console = console;
        this.completer = completer;
        this.execStatements = execStatements;
        console.setInputHandler(this);
    }

    public void lineEntered(String line) {
        if (engine == null) {
            console.println("No " + language + " engine loaded");
            return;
        }
        try {
            Object result;
            try {
                result = engine.eval("console", 0, 0, line);
            } catch (BSFException e) {
                // Only a syntax error falls through to exec: an expression which failed while
                // running must not be run a second time.
                if (!execStatements || String.valueOf(e.getMessage()).indexOf("SyntaxError") < 0) {
                    throw e;
                }
                engine.exec("console", 0, 0, line);
                result = null;
            }
            // Rhino's undefined and Jython's None, given by statements and void calls, have
            // nothing to show.
            if (result != null && !(result instanceof Undefined) && !(result instanceof PyNone)) {
                console.println(result);
            }
        } catch (BSFException e) {
            console.println(errorText(e));
        }
    }

    /**
     * The message of the exception raised by the script if it has one (Jython's has only its
     * traceback, as its text), or else the BSFException's own message.
     */
    private static String errorText(BSFException e) {
        Throwable target = e.getTargetException();
        String text;
        if (target == null) {
            text = e.getMessage();
        } else if (target.getMessage() != null) {
            text = target.getMessage();
        } else {
            text = target.toString();
        }
        return String.valueOf(text).trim();
    }

    public String complete(String text, int caret) {
        return completer.complete(text, caret);
    }

    public String toString() {
        return language;
    }
}
