package com.base.router.facade.template;

import java.util.Map;

import unnamed.RouteMeta;

/**
 * Table of the routes of one group.
 */
public interface IRouteGroup {
    void loadInto(Map<String, RouteMeta> atlas);
}
