/*
 * PROVIDER route for FreeInterface. If the instance cannot be created, or is not an IProvider,
 * Router logs it and navigation returns null for this path.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.router.facade.template.IRouteGroup;
import com.calvalio.free.FreeInterface;

import java.util.Map;

import unnamed.RouteMeta;

/**
 * Registers the gsc_free_library group: one service (PROVIDER) route.
 */
public class Router$$Group$$gsc_free_library implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/gsc_free_library/FreeInterface", RouteMeta.build(RouteType.PROVIDER, FreeInterface.class, "/gsc_free_library/freeinterface", "gsc_free_library", null, -1, Integer.MIN_VALUE));
  }
}
