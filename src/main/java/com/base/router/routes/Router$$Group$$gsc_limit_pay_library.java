/*
 * Adds LimitPayActivity under its path for group gsc_limit_pay_library. Router takes the group
 * from the first path segment, so both that segment and the class name suffix must stay
 * gsc_limit_pay_library.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.router.facade.template.IRouteGroup;
import com.calvalio.limit_pay.LimitPayActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.RouteMeta;

/**
 * The pay-limit notice: its one parameter, message, carries code 8.
 */
public class Router$$Group$$gsc_limit_pay_library implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/gsc_limit_pay_library/LimitPayActivity", RouteMeta.build(RouteType.ACTIVITY, LimitPayActivity.class, "/gsc_limit_pay_library/limitpayactivity", "gsc_limit_pay_library", new HashMap<String, Integer>() {{put("message", 8); }}, -1, Integer.MIN_VALUE));
  }
}
