package unnamed;

/**
 * Marks the target of a logged HTTP call; it carries no data.
 */
public class HttpClientLogTarget {
}
