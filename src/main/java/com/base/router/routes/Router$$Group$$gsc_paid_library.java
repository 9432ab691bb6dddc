/*
 * Found through the root table or, failing that, by this class name. It adds one ACTIVITY route
 * for PaidActivity with no parameter map.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.router.facade.template.IRouteGroup;
import com.calvalio.paid.PaidActivity;

import java.util.Map;

import unnamed.RouteMeta;

/**
 * The paid-download block takes no parameters.
 */
public class Router$$Group$$gsc_paid_library implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/gsc_paid_library/PaidActivity", RouteMeta.build(RouteType.ACTIVITY, PaidActivity.class, "/gsc_paid_library/paidactivity", "gsc_paid_library", null, -1, Integer.MIN_VALUE));
  }
}
