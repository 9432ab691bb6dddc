package unnamed;

import java.util.Map;

/**
 * Parameter provider interface for requests.
 */
public interface ParamsProvider {

    /**
     * Returns the parameter map for the current request.
     *
     * @return parameter map
     */
    Map<String, String> getParams();

}
