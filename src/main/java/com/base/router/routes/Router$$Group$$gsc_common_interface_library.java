/*
 * One PROVIDER route: navigating to its path returns a cached CommonInterface, created on first
 * use and initialised with the application context when a context is known.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.router.facade.template.IRouteGroup;
import com.calvalio.common_interface.CommonInterface;

import java.util.Map;

import unnamed.RouteMeta;

/**
 * Registers the gsc_common_interface_library group: one service (PROVIDER) route.
 */
public class Router$$Group$$gsc_common_interface_library implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/gsc_common_interface_library/CommonInterface", RouteMeta.build(RouteType.PROVIDER, CommonInterface.class, "/gsc_common_interface_library/commoninterface", "gsc_common_interface_library", null, -1, Integer.MIN_VALUE));
  }
}
