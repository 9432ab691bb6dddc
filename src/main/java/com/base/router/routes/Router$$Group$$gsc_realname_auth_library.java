/*
 * Registers the two real-name routes of gsc_realname_auth_library. Both declare key_from at code 8
 * and model and order at code 10, and the success route adds r_model, also at 10.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.router.facade.template.IRouteGroup;
import com.calvalio.real.RealNameAuthSuccessActivity;
import com.calvalio.real.RealNameAuthenticationActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.RouteMeta;

public class Router$$Group$$gsc_realname_auth_library implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // This is the only entry in the document that declares r_model.
    atlas.put("/gsc_realname_auth_library/RealNameAuthSuccessActivity", RouteMeta.build(RouteType.ACTIVITY, RealNameAuthSuccessActivity.class, "/gsc_realname_auth_library/realnameauthsuccessactivity", "gsc_realname_auth_library", new HashMap<String, Integer>() {{put("key_from", 8); put("model", 10); put("r_model", 10); put("order", 10); }}, -1, Integer.MIN_VALUE));
    atlas.put("/gsc_realname_auth_library/RealNameAuthenticationActivity", RouteMeta.build(RouteType.ACTIVITY, RealNameAuthenticationActivity.class, "/gsc_realname_auth_library/realnameauthenticationactivity", "gsc_realname_auth_library", new HashMap<String, Integer>() {{put("key_from", 8); put("model", 10); put("order", 10); }}, -1, Integer.MIN_VALUE));
  }
}
