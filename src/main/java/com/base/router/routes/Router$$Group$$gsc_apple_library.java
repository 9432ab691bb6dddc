/*
 * Fills a caller-supplied map with the five activity routes of the gsc_apple_library group, one
 * put per activity. Each key is the path with its class name in mixed case. The path passed to
 * RouteMeta.build is the same string lowercased, so the key and the stored path differ in case.
 * Because Map.put replaces, a second registration of the same key keeps only the later entry.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.router.facade.template.IRouteGroup;
import com.calvalio.apple.AppleBindActivity;
import com.calvalio.apple.AppleBindSuccessActivity;
import com.calvalio.apple.AppleLoginActivity;
import com.calvalio.apple.AppleLoginWebActivity;
import com.calvalio.apple.AppleSMSCodeActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.RouteMeta;

public class Router$$Group$$gsc_apple_library implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/gsc_apple_library/AppleBindActivity", RouteMeta.build(RouteType.ACTIVITY, AppleBindActivity.class, "/gsc_apple_library/applebindactivity", "gsc_apple_library", new HashMap<String, Integer>() {{put("model", 10); }}, -1, Integer.MIN_VALUE));
    // mobile and model carry different integer codes, 8 and 10, so the codes are set per parameter
    // and not per route.
    atlas.put("/gsc_apple_library/AppleBindSuccessActivity", RouteMeta.build(RouteType.ACTIVITY, AppleBindSuccessActivity.class, "/gsc_apple_library/applebindsuccessactivity", "gsc_apple_library", new HashMap<String, Integer>() {{put("mobile", 8); put("model", 10); }}, -1, Integer.MIN_VALUE));
    atlas.put("/gsc_apple_library/AppleLoginActivity", RouteMeta.build(RouteType.ACTIVITY, AppleLoginActivity.class, "/gsc_apple_library/appleloginactivity", "gsc_apple_library", new HashMap<String, Integer>() {{put("id_token", 8); }}, -1, Integer.MIN_VALUE));
    // No parameter map is given for this route: null is passed where the other entries pass a
    // name-to-code map.
    atlas.put("/gsc_apple_library/AppleLoginWebActivity", RouteMeta.build(RouteType.ACTIVITY, AppleLoginWebActivity.class, "/gsc_apple_library/appleloginwebactivity", "gsc_apple_library", null, -1, Integer.MIN_VALUE));
    atlas.put("/gsc_apple_library/AppleSMSCodeActivity", RouteMeta.build(RouteType.ACTIVITY, AppleSMSCodeActivity.class, "/gsc_apple_library/applesmscodeactivity", "gsc_apple_library", new HashMap<String, Integer>() {{put("country_code", 8); put("mobile", 8); put("captcha_key", 8); put("model", 10); }}, -1, Integer.MIN_VALUE));
  }
}
