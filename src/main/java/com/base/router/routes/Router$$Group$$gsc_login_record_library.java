/*
 * Registers LoginRecordActivity when Router.findRoute first needs group gsc_login_record_library.
 * If that load fails, the group stays marked and later lookups of its path return null without
 * retrying.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.router.facade.template.IRouteGroup;
import com.calvalio.login_record.LoginRecordActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.RouteMeta;

/**
 * Registers the login record screen. Callers send model, which the screen does not read.
 */
public class Router$$Group$$gsc_login_record_library implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/gsc_login_record_library/LoginRecordActivity", RouteMeta.build(RouteType.ACTIVITY, LoginRecordActivity.class, "/gsc_login_record_library/loginrecordactivity", "gsc_login_record_library", new HashMap<String, Integer>() {{put("model", 10); }}, -1, Integer.MIN_VALUE));
  }
}
