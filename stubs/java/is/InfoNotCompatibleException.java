package is;

/**
 * Stand-in: thrown when an IS object is read into a value of another type.
 */
public class InfoNotCompatibleException extends RuntimeException {

    public InfoNotCompatibleException(String message) {
        super(message);
    }
}
