/*
 * Registers the two routes of the phone registration group in the same shape as the phone login
 * group. There is a parameterless entry screen and an SMS code screen with country_code, mobile
 * and captcha_key at code 8.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.router.facade.template.IRouteGroup;
import com.calvalio.phone_reg.RegPhoneActivity;
import com.calvalio.phone_reg.RegSmsCodeActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.RouteMeta;

public class Router$$Group$$gsc_phone_reg_library implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/gsc_phone_reg_library/RegPhoneActivity", RouteMeta.build(RouteType.ACTIVITY, RegPhoneActivity.class, "/gsc_phone_reg_library/regphoneactivity", "gsc_phone_reg_library", null, -1, Integer.MIN_VALUE));
    // Only the path and group strings differ from the login group's SMS code entry; the parameter
    // names and codes are the same.
    atlas.put("/gsc_phone_reg_library/RegSmsCodeActivity", RouteMeta.build(RouteType.ACTIVITY, RegSmsCodeActivity.class, "/gsc_phone_reg_library/regsmscodeactivity", "gsc_phone_reg_library", new HashMap<String, Integer>() {{put("country_code", 8); put("mobile", 8); put("captcha_key", 8); }}, -1, Integer.MIN_VALUE));
  }
}
