/*
 * Adds the single cashier activity route of gsc_cashier_h5_library to the caller's map, declaring
 * two parameters, key_req and model, both with code 10.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.router.facade.template.IRouteGroup;
import com.calvalio.cashier_h5.CashierH5Activity;

import java.util.HashMap;
import java.util.Map;

import unnamed.RouteMeta;

public class Router$$Group$$gsc_cashier_h5_library implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The double-brace initializer builds a new anonymous HashMap subclass each time loadInto
    // runs.
    atlas.put("/gsc_cashier_h5_library/CashierH5Activity", RouteMeta.build(RouteType.ACTIVITY, CashierH5Activity.class, "/gsc_cashier_h5_library/cashierh5activity", "gsc_cashier_h5_library", new HashMap<String, Integer>() {{put("key_req", 10); put("model", 10); }}, -1, Integer.MIN_VALUE));
  }
}
