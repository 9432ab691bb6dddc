/*
 * Adds the single web real-name route. Its parameter set, key_from at 8 and model and order at 10,
 * is the same as that of RealNameAuthenticationActivity in gsc_realname_auth_library, though the
 * path and group differ.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.router.facade.template.IRouteGroup;
import com.calvalio.realname_web.RealNameWebActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.RouteMeta;

public class Router$$Group$$gsc_realname_auth_web_library implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/gsc_realname_auth_web_library/RealNameWebActivity", RouteMeta.build(RouteType.ACTIVITY, RealNameWebActivity.class, "/gsc_realname_auth_web_library/realnamewebactivity", "gsc_realname_auth_web_library", new HashMap<String, Integer>() {{put("key_from", 8); put("model", 10); put("order", 10); }}, -1, Integer.MIN_VALUE));
  }
}
