/*
 * Registers the one service route of its group in the shared atlas under
 * "/gsc_security_library/SecurityInterface"; a later put with the same key would replace it.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.router.facade.template.IRouteGroup;
import com.calvalio.security.SecurityInterface;

import java.util.Map;

import unnamed.RouteMeta;

/**
 * Registers the gsc_security_library group: one service (PROVIDER) route.
 */
public class Router$$Group$$gsc_security_library implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map key keeps the class name's case, while build gets the lower-cased path and the group
    // name.
    atlas.put("/gsc_security_library/SecurityInterface", RouteMeta.build(RouteType.PROVIDER, SecurityInterface.class, "/gsc_security_library/securityinterface", "gsc_security_library", null, -1, Integer.MIN_VALUE));
  }
}
