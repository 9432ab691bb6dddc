package com.base.router.facade.template;

import java.util.Map;

import unnamed.RouteMeta;

/**
 * Table of services: name of the service interface to the route of its provider.
 */
public interface IProviderGroup {
    void loadInto(Map<String, RouteMeta> providers);
}
