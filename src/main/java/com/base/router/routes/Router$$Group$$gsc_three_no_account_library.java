/*
 * Registers six activity routes of gsc_three_no_account_library under one group name: three from
 * the apple subpackage and three from the main package. Every entry declares model with code 10.
 * The apple SMS code route adds country_code, mobile and captcha_key at 8, and the apple success
 * route adds mobile at 8. The classes come from two packages, but all the paths sit directly under
 * /gsc_three_no_account_library/ with no subpackage segment.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.router.facade.template.IRouteGroup;
import com.calvalio.three_no_account.ThreeNoPhoneActivity;
import com.calvalio.three_no_account.ThreeNoSelectActivity;
import com.calvalio.three_no_account.ThreeNoSuccessActivity;
import com.calvalio.three_no_account.apple.AppleThreeNoBindActivity;
import com.calvalio.three_no_account.apple.AppleThreeNoSMSCodeActivity;
import com.calvalio.three_no_account.apple.AppleThreeNoSuccessActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.RouteMeta;

public class Router$$Group$$gsc_three_no_account_library implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/gsc_three_no_account_library/AppleThreeNoBindActivity", RouteMeta.build(RouteType.ACTIVITY, AppleThreeNoBindActivity.class, "/gsc_three_no_account_library/applethreenobindactivity", "gsc_three_no_account_library", new HashMap<String, Integer>() {{put("model", 10); }}, -1, Integer.MIN_VALUE));
    // These are the same three code-8 fields as the SMS routes in the phone login and registration
    // groups, plus model at 10.
    atlas.put("/gsc_three_no_account_library/AppleThreeNoSMSCodeActivity", RouteMeta.build(RouteType.ACTIVITY, AppleThreeNoSMSCodeActivity.class, "/gsc_three_no_account_library/applethreenosmscodeactivity", "gsc_three_no_account_library", new HashMap<String, Integer>() {{put("country_code", 8); put("mobile", 8); put("captcha_key", 8); put("model", 10); }}, -1, Integer.MIN_VALUE));
    // The apple success route takes mobile, while ThreeNoSuccessActivity below takes only model.
    atlas.put("/gsc_three_no_account_library/AppleThreeNoSuccessActivity", RouteMeta.build(RouteType.ACTIVITY, AppleThreeNoSuccessActivity.class, "/gsc_three_no_account_library/applethreenosuccessactivity", "gsc_three_no_account_library", new HashMap<String, Integer>() {{put("mobile", 8); put("model", 10); }}, -1, Integer.MIN_VALUE));
    // Each of the three non-apple routes declares only model, so each builds its own one-entry
    // map.
    atlas.put("/gsc_three_no_account_library/ThreeNoPhoneActivity", RouteMeta.build(RouteType.ACTIVITY, ThreeNoPhoneActivity.class, "/gsc_three_no_account_library/threenophoneactivity", "gsc_three_no_account_library", new HashMap<String, Integer>() {{put("model", 10); }}, -1, Integer.MIN_VALUE));
    atlas.put("/gsc_three_no_account_library/ThreeNoSelectActivity", RouteMeta.build(RouteType.ACTIVITY, ThreeNoSelectActivity.class, "/gsc_three_no_account_library/threenoselectactivity", "gsc_three_no_account_library", new HashMap<String, Integer>() {{put("model", 10); }}, -1, Integer.MIN_VALUE));
    atlas.put("/gsc_three_no_account_library/ThreeNoSuccessActivity", RouteMeta.build(RouteType.ACTIVITY, ThreeNoSuccessActivity.class, "/gsc_three_no_account_library/threenosuccessactivity", "gsc_three_no_account_library", new HashMap<String, Integer>() {{put("model", 10); }}, -1, Integer.MIN_VALUE));
  }
}
