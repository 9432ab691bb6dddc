/*
 * Adds both re-login screens to the shared route map in one call. The first lookup of either path
 * therefore makes the other available without another load, and the group is then marked as
 * loaded.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.router.facade.template.IRouteGroup;
import com.calvalio.login_failure.AgainLoginActivity;
import com.calvalio.login_failure.AgainLoginSmsCodeActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.RouteMeta;

/**
 * Registers the two re-login screens, each taking the failed user as model.
 */
public class Router$$Group$$gsc_login_failure_library implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/gsc_login_failure_library/AgainLoginActivity", RouteMeta.build(RouteType.ACTIVITY, AgainLoginActivity.class, "/gsc_login_failure_library/againloginactivity", "gsc_login_failure_library", new HashMap<String, Integer>() {{put("model", 10); }}, -1, Integer.MIN_VALUE));
    // Shares its group segment with the route above; a path with a different first segment would
    // be looked for in a different group class.
    atlas.put("/gsc_login_failure_library/AgainLoginSmsCodeActivity", RouteMeta.build(RouteType.ACTIVITY, AgainLoginSmsCodeActivity.class, "/gsc_login_failure_library/againloginsmscodeactivity", "gsc_login_failure_library", new HashMap<String, Integer>() {{put("model", 10); }}, -1, Integer.MIN_VALUE));
  }
}
