/*
 * Adds the config service route to the atlas under "/jallevan_library/ConfigInterface" with no
 * parameter map; build receives the same path in lower case and the group name.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.router.facade.template.IRouteGroup;
import com.calvalio.config.ConfigInterface;

import java.util.Map;

import unnamed.RouteMeta;

/**
 * Registers the jallevan_library group: one service (PROVIDER) route.
 */
public class Router$$Group$$jallevan_library implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/jallevan_library/ConfigInterface", RouteMeta.build(RouteType.PROVIDER, ConfigInterface.class, "/jallevan_library/configinterface", "jallevan_library", null, -1, Integer.MIN_VALUE));
  }
}
