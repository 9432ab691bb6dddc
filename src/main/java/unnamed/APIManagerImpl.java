/*
 * ConfigManager given the APIManager aliases; the constructor only passes preDefined up to
 * ConfigManager.
 */
package unnamed;

import com.base.gsc_data.interfaces.PreDefined;

/**
 * The ConfigManager DataService uses.
 */
public class APIManagerImpl extends ConfigManager implements APIManager {

    public APIManagerImpl(PreDefined preDefined) {
        super(preDefined);
    }
}
