package unnamed;

/**
 * A JDK 8 platform with the ALPN boot library (org.eclipse.jetty.alpn.ALPN); without it there is
 * nothing to add to the plain platform.
 */
public class Jdk8PlatformProbe extends PlatformAdapter {

    public static PlatformAdapter buildIfSupported() {
        try {
            Class.forName("org.eclipse.jetty.alpn.ALPN", false, null);
            return new Jdk8PlatformProbe();
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
