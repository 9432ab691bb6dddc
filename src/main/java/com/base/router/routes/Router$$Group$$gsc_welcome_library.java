/*
 * Adds the welcome activity route to the atlas, keyed by its mixed-case path; build receives the
 * lower-cased path, the group and a one-entry parameter map.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.router.facade.template.IRouteGroup;
import com.calvalio.welcome.WelcomeActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.RouteMeta;

/**
 * Registers the welcome screen; it takes the logged-in user as model.
 */
public class Router$$Group$$gsc_welcome_library implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The double-brace map is an anonymous HashMap subclass built on each call.
    atlas.put("/gsc_welcome_library/WelcomeActivity", RouteMeta.build(RouteType.ACTIVITY, WelcomeActivity.class, "/gsc_welcome_library/welcomeactivity", "gsc_welcome_library", new HashMap<String, Integer>() {{put("model", 10); }}, -1, Integer.MIN_VALUE));
  }
}
