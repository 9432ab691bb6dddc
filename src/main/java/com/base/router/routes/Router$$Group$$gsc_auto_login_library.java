package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.router.facade.template.IRouteGroup;
import com.calvalio.auto_login.AutoLoginActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.RouteMeta;

/**
 * Registers the auto login screen; it takes the user to log in again as model.
 */
public class Router$$Group$$gsc_auto_login_library implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/gsc_auto_login_library/AutoLoginActivity", RouteMeta.build(RouteType.ACTIVITY, AutoLoginActivity.class, "/gsc_auto_login_library/autologinactivity", "gsc_auto_login_library", new HashMap<String, Integer>() {{put("model", 10); }}, -1, Integer.MIN_VALUE));
  }
}
