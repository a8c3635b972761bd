package GuiComponents.scripting;

import GuiComponents.Console.JConsole;

import org.apache.bsf.BSFEngine;
import org.apache.bsf.BSFException;
import org.apache.bsf.BSFManager;

/**
 * Creates the parts of a scripting console for one language: the console panel, the BSF engine,
 * the name completer and the interpreter joining them. Subclasses only name the language.
 */
public abstract class ScriptFactory {

    private final String language;
    private final String engineName;
    private final boolean execStatements;

    /**
     * @param language The name shown to the user, returned by the interpreter's toString.
     * @param engineName The name of the language's engine in BSF.
     * @param execStatements True if the engine's eval takes expressions only.
     */
    protected ScriptFactory(String language, String engineName, boolean execStatements) {
        this.language = language;
        this.engineName = engineName;
        this.execStatements = execStatements;
    }

    public JConsole createConsole() {
        return new JConsole();
    }

    /**
     * Loads the language's engine; the beans declared in the manager are declared to it.
     * @return The engine, or null if it could not be loaded.
     */
    public BSFEngine createEngine(BSFManager manager) {
        try {
            return manager.loadScriptingEngine(engineName);
        } catch (BSFException e) {
            System.err.println("Error loading " + language + " engine: " + e);
            return null;
        }
    }

    public NameCompleter createNameCompleter(BSFEngine engine, SearchableObjectRegistry registry) {
        return new NameCompleter(registry);
    }

    /**
     * The interpreter attaches itself to the console.
     */
    public ScriptInterpreter createInterpreter(BSFEngine engine, JConsole console, NameCompleter completer) {
        return new ScriptInterpreter(language, engine, console, completer, execStatements);
    }
}
