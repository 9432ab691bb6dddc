/*
 * Registers four real-name screens under group gsc_real_auth_modify_library in a single loadInto
 * call, so the first lookup of any of these paths loads all four into Router's shared map. Each
 * route is an ACTIVITY with its own parameter map.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.router.facade.template.IRouteGroup;
import com.calvalio.real_modify.RealNameAuthActivity;
import com.calvalio.real_modify.RealNameAuthInvalidActivity;
import com.calvalio.real_modify.RealNameAuthMinorActivity;
import com.calvalio.real_modify.RealNameSuccessActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.RouteMeta;

/**
 * The real-name re-check screens. model carries code 10 on each; the success screen adds r_model,
 * also 10.
 */
public class Router$$Group$$gsc_real_auth_modify_library implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Each map is a new anonymous HashMap subclass, filled in its instance initialiser.
    atlas.put("/gsc_real_auth_modify_library/RealNameAuthActivity", RouteMeta.build(RouteType.ACTIVITY, RealNameAuthActivity.class, "/gsc_real_auth_modify_library/realnameauthactivity", "gsc_real_auth_modify_library", new HashMap<String, Integer>() {{put("model", 10); }}, -1, Integer.MIN_VALUE));
    // The keys differ only in their last segment; all share the group segment that selects this
    // class.
    atlas.put("/gsc_real_auth_modify_library/RealNameAuthInvalidActivity", RouteMeta.build(RouteType.ACTIVITY, RealNameAuthInvalidActivity.class, "/gsc_real_auth_modify_library/realnameauthinvalidactivity", "gsc_real_auth_modify_library", new HashMap<String, Integer>() {{put("model", 10); }}, -1, Integer.MIN_VALUE));
    atlas.put("/gsc_real_auth_modify_library/RealNameAuthMinorActivity", RouteMeta.build(RouteType.ACTIVITY, RealNameAuthMinorActivity.class, "/gsc_real_auth_modify_library/realnameauthminoractivity", "gsc_real_auth_modify_library", new HashMap<String, Integer>() {{put("model", 10); }}, -1, Integer.MIN_VALUE));
    // The only route here whose parameter map has two entries; navigation still copies every
    // Postcard extra into the Intent, whatever the map lists.
    atlas.put("/gsc_real_auth_modify_library/RealNameSuccessActivity", RouteMeta.build(RouteType.ACTIVITY, RealNameSuccessActivity.class, "/gsc_real_auth_modify_library/realnamesuccessactivity", "gsc_real_auth_modify_library", new HashMap<String, Integer>() {{put("model", 10); put("r_model", 10); }}, -1, Integer.MIN_VALUE));
  }
}
