package unnamed;

/**
 * The stored buvid pair of BuvidStore: the previous and the current id.
 */
public class BuvidRecord {
    public String oldBuvid = "";
    public String curBuvid = "";
}
