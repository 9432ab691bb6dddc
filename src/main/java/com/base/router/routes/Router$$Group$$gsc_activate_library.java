/*
 * Puts one ACTIVITY route into the shared route map on the first lookup of group
 * gsc_activate_library. The lowercase spelling of the path also resolves once loaded, because
 * Router.lookup falls back to a case-insensitive key match.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.router.facade.template.IRouteGroup;
import com.calvalio.activate.ActivateActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.RouteMeta;

/**
 * Registers the closed-beta code screen. The path names ClosedBetaCodeActivity while the class is ActivateActivity.
 */
public class Router$$Group$$gsc_activate_library implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/gsc_activate_library/ClosedBetaCodeActivity", RouteMeta.build(RouteType.ACTIVITY, ActivateActivity.class, "/gsc_activate_library/closedbetacodeactivity", "gsc_activate_library", new HashMap<String, Integer>() {{put("model", 10); }}, -1, Integer.MIN_VALUE));
  }
}
