package com.base.router.facade.template;

import java.util.Map;

/**
 * Table of groups: group name to its group table.
 */
public interface IRouteRoot {
    void loadInto(Map<String, Class<? extends IRouteGroup>> routes);
}
