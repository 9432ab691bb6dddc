package unnamed;

/**
 * Receives the value a web page hands back through WebJsObject.
 */
public interface WebValueListener {
    void onWebValue(String value);
}
