/*
 * Registers AccountMove as a PROVIDER route, so navigation on its path returns one shared instance
 * from Router.provider instead of starting an activity. Creation needs a public no-argument
 * constructor.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.router.facade.template.IRouteGroup;
import com.calvalio.pub.accoutmove.AccountMove;

import java.util.Map;

import unnamed.RouteMeta;

/**
 * Registers the gsc_android_library group: one service (PROVIDER) route.
 */
public class Router$$Group$$gsc_android_library implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/gsc_android_library/AccountMove", RouteMeta.build(RouteType.PROVIDER, AccountMove.class, "/gsc_android_library/accountmove", "gsc_android_library", null, -1, Integer.MIN_VALUE));
  }
}
