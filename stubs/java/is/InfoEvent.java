package is;

/**
 * Stand-in for an IS subscription's event: the object's full name and its value when the event
 * was seen (for a deletion, its last value).
 */
public class InfoEvent {

    private final String name;
    private final String text;

    InfoEvent(String name, String text) {
        this.name = name;
        this.text = text;
    }

    /**
     * @return the full name, Server.Name
     */
    public String getName() {
        return name;
    }

    public void getValue(Info info) {
        Repository.parse(name, text, info);
    }
}
