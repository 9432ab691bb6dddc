/*
 * Maps one path to AccountProtectActivity when Router.findRoute first meets the group
 * gsc_account_protect_library, found by the class name suffix. No parameter map is given, and
 * navigation copies whatever extras the Postcard holds into the Intent.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.router.facade.template.IRouteGroup;
import com.calvalio.account_protect.AccountProtectActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.RouteMeta;

/**
 * Registers the account protection screen; it reads the logged-in user itself.
 */
public class Router$$Group$$gsc_account_protect_library implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/gsc_account_protect_library/AccountProtectActivity", RouteMeta.build(RouteType.ACTIVITY, AccountProtectActivity.class, "/gsc_account_protect_library/accountprotectactivity", "gsc_account_protect_library", null, -1, Integer.MIN_VALUE));
  }
}
