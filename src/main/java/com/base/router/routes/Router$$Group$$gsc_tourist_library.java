/*
 * Registers three tourist account routes. All declare key_from at code 8 and model and order at
 * code 10. The bind route also takes country_code, mobile and captcha_key, and the bind-success
 * route takes mobile, each at 8.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.router.facade.template.IRouteGroup;
import com.calvalio.tourist.TouristAccountBindActivity;
import com.calvalio.tourist.TouristAccountBindSuccessActivity;
import com.calvalio.tourist.TouristAccountUpgradeActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.RouteMeta;

public class Router$$Group$$gsc_tourist_library implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Six parameters, the most of any entry here: the three SMS fields shared with the login
    // groups, plus key_from, model and order.
    atlas.put("/gsc_tourist_library/TouristAccountBindActivity", RouteMeta.build(RouteType.ACTIVITY, TouristAccountBindActivity.class, "/gsc_tourist_library/touristaccountbindactivity", "gsc_tourist_library", new HashMap<String, Integer>() {{put("country_code", 8); put("key_from", 8); put("mobile", 8); put("captcha_key", 8); put("model", 10); put("order", 10); }}, -1, Integer.MIN_VALUE));
    atlas.put("/gsc_tourist_library/TouristAccountBindSuccessActivity", RouteMeta.build(RouteType.ACTIVITY, TouristAccountBindSuccessActivity.class, "/gsc_tourist_library/touristaccountbindsuccessactivity", "gsc_tourist_library", new HashMap<String, Integer>() {{put("key_from", 8); put("mobile", 8); put("model", 10); put("order", 10); }}, -1, Integer.MIN_VALUE));
    atlas.put("/gsc_tourist_library/TouristAccountUpgradeActivity", RouteMeta.build(RouteType.ACTIVITY, TouristAccountUpgradeActivity.class, "/gsc_tourist_library/touristaccountupgradeactivity", "gsc_tourist_library", new HashMap<String, Integer>() {{put("key_from", 8); put("model", 10); put("order", 10); }}, -1, Integer.MIN_VALUE));
  }
}
