package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.router.facade.template.IRouteGroup;
import com.calvalio.exit.ExitActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.RouteMeta;

/**
 * Registers the exit screen. The path names LoginOutActivity while the class is ExitActivity.
 */
public class Router$$Group$$gsc_login_out_library implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/gsc_login_out_library/LoginOutActivity", RouteMeta.build(RouteType.ACTIVITY, ExitActivity.class, "/gsc_login_out_library/loginoutactivity", "gsc_login_out_library", null, -1, Integer.MIN_VALUE));
  }
}
