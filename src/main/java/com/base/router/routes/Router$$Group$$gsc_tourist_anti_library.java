/*
 * Adds one route for gsc_tourist_anti_library. Its parameters are those of the minor anti route
 * plus key_from: anti_msg, anti_type and key_from at 8, heart_event at 9 and model at 10.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.router.facade.template.IRouteGroup;
import com.calvalio.tourist_anti.TouristAntiActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.RouteMeta;

public class Router$$Group$$gsc_tourist_anti_library implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/gsc_tourist_anti_library/TouristAntiActivity", RouteMeta.build(RouteType.ACTIVITY, TouristAntiActivity.class, "/gsc_tourist_anti_library/touristantiactivity", "gsc_tourist_anti_library", new HashMap<String, Integer>() {{put("anti_msg", 8); put("key_from", 8); put("anti_type", 8); put("heart_event", 9); put("model", 10); }}, -1, Integer.MIN_VALUE));
  }
}
