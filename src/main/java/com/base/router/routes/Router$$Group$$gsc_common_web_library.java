/*
 * Loaded once by Router.findRoute for group gsc_common_web_library, after which the route stays in
 * the shared map. Navigation starts CommonWebActivity with the Postcard's extras, adding
 * FLAG_ACTIVITY_NEW_TASK when the context is not an Activity.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.router.facade.template.IRouteGroup;
import com.calvalio.web.CommonWebActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.RouteMeta;

/**
 * Registers the common web page screen, which loads url.
 */
public class Router$$Group$$gsc_common_web_library implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/gsc_common_web_library/CommonWebActivity", RouteMeta.build(RouteType.ACTIVITY, CommonWebActivity.class, "/gsc_common_web_library/commonwebactivity", "gsc_common_web_library", new HashMap<String, Integer>() {{put("url", 8); }}, -1, Integer.MIN_VALUE));
  }
}
