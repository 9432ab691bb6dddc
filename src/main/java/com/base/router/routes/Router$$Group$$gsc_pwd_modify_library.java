/*
 * Registers four activity routes of gsc_pwd_modify_library. Every entry declares uid with code 8,
 * and each adds its own fields. The modify screen adds a captcha key, ticket type and code, the
 * two contact screens add email or mobile, and the select screen adds both.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.router.facade.template.IRouteGroup;
import com.calvalio.pwd_modify.ModifyPwdActivity;
import com.calvalio.pwd_modify.ModifyPwdEmailActivity;
import com.calvalio.pwd_modify.ModifyPwdPhoneActivity;
import com.calvalio.pwd_modify.ModifyPwdSelectActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.RouteMeta;

public class Router$$Group$$gsc_pwd_modify_library implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Four parameters, all with code 8; no entry in this group uses any code other than 8.
    atlas.put("/gsc_pwd_modify_library/ModifyPwdActivity", RouteMeta.build(RouteType.ACTIVITY, ModifyPwdActivity.class, "/gsc_pwd_modify_library/modifypwdactivity", "gsc_pwd_modify_library", new HashMap<String, Integer>() {{put("uid", 8); put("captcha_key", 8); put("verify_tkt_type", 8); put("verify_code", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/gsc_pwd_modify_library/ModifyPwdEmailActivity", RouteMeta.build(RouteType.ACTIVITY, ModifyPwdEmailActivity.class, "/gsc_pwd_modify_library/modifypwdemailactivity", "gsc_pwd_modify_library", new HashMap<String, Integer>() {{put("uid", 8); put("email", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/gsc_pwd_modify_library/ModifyPwdPhoneActivity", RouteMeta.build(RouteType.ACTIVITY, ModifyPwdPhoneActivity.class, "/gsc_pwd_modify_library/modifypwdphoneactivity", "gsc_pwd_modify_library", new HashMap<String, Integer>() {{put("uid", 8); put("mobile", 8); }}, -1, Integer.MIN_VALUE));
    // The select route's parameters are the union of the email and phone routes' parameters.
    atlas.put("/gsc_pwd_modify_library/ModifyPwdSelectActivity", RouteMeta.build(RouteType.ACTIVITY, ModifyPwdSelectActivity.class, "/gsc_pwd_modify_library/modifypwdselectactivity", "gsc_pwd_modify_library", new HashMap<String, Integer>() {{put("uid", 8); put("mobile", 8); put("email", 8); }}, -1, Integer.MIN_VALUE));
  }
}
