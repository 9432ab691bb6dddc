/*
 * Registers LogInterface as a PROVIDER route. The instance created for this path is cached by
 * class, so Router.service returns the same object whenever its provider table points at
 * LogInterface.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.router.facade.template.IRouteGroup;
import com.calvalio.log_interface.LogInterface;

import java.util.Map;

import unnamed.RouteMeta;

/**
 * Registers the gsc_log_interface_library group: one service (PROVIDER) route.
 */
public class Router$$Group$$gsc_log_interface_library implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/gsc_log_interface_library/LogInterface", RouteMeta.build(RouteType.PROVIDER, LogInterface.class, "/gsc_log_interface_library/loginterface", "gsc_log_interface_library", null, -1, Integer.MIN_VALUE));
  }
}
