package unnamed;

/**
 * The platform of an Android runtime (Dalvik/ART): plain sockets with the defaults of the system.
 */
public class AndroidPlatformProbe extends PlatformAdapter {

    public static PlatformAdapter buildIfSupported() {
        return "Dalvik".equals(System.getProperty("java.vm.name")) ? new AndroidPlatformProbe() : null;
    }
}
