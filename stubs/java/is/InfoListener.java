package is;

/**
 * Stand-in for the listener of an IS subscription.
 */
public interface InfoListener {

    void infoCreated(InfoEvent infoEvent);

    void infoDeleted(InfoEvent infoEvent);

    void infoUpdated(InfoEvent infoEvent);
}
