/*
 * Adds one route for gsc_minor_anti_library. Its parameter map is one of only two here that use
 * code 9, for heart_event; anti_msg and anti_type use 8 and model uses 10.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.router.facade.template.IRouteGroup;
import com.calvalio.minor_anti.MinorAntiActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.RouteMeta;

public class Router$$Group$$gsc_minor_anti_library implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/gsc_minor_anti_library/MinorAntiActivity", RouteMeta.build(RouteType.ACTIVITY, MinorAntiActivity.class, "/gsc_minor_anti_library/minorantiactivity", "gsc_minor_anti_library", new HashMap<String, Integer>() {{put("anti_msg", 8); put("anti_type", 8); put("heart_event", 9); put("model", 10); }}, -1, Integer.MIN_VALUE));
  }
}
