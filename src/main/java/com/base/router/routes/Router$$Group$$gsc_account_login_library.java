/*
 * Adds one ACTIVITY route to the map Router.findRoute passes in. Router loads this class when a
 * path's first segment is gsc_account_login_library, so the key's first segment must stay equal to
 * the class name suffix.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.router.facade.template.IRouteGroup;
import com.calvalio.account_login.AccountLoginActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.RouteMeta;

/**
 * Registers the account and password login screen.
 */
public class Router$$Group$$gsc_account_login_library implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/gsc_account_login_library/AccountLoginActivity", RouteMeta.build(RouteType.ACTIVITY, AccountLoginActivity.class, "/gsc_account_login_library/accountloginactivity", "gsc_account_login_library", null, -1, Integer.MIN_VALUE));
  }
}
