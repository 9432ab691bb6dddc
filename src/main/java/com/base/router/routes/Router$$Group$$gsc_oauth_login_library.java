/*
 * One ACTIVITY route for OAuthLoginActivity with no parameter map. When it is opened from a thread
 * other than the main one, Router posts startActivity to the main thread, so navigation returns
 * before the screen starts.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.router.facade.template.IRouteGroup;
import com.calvalio.oauth_login.OAuthLoginActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.RouteMeta;

/**
 * Registers the external-app sign-in screen.
 */
public class Router$$Group$$gsc_oauth_login_library implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/gsc_oauth_login_library/OAuthLoginActivity", RouteMeta.build(RouteType.ACTIVITY, OAuthLoginActivity.class, "/gsc_oauth_login_library/oauthloginactivity", "gsc_oauth_login_library", null, -1, Integer.MIN_VALUE));
  }
}
