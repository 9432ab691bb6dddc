/*
 * Registers PreWebActivity. /gsc_pre_web_library/prewebactivity also resolves: its first segment
 * still names this group, so the group loads, and the case-insensitive scan then matches the key.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.router.facade.template.IRouteGroup;
import com.calvalio.pre_web.PreWebActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.RouteMeta;

/**
 * Registers the pre-web page screen, which loads url.
 */
public class Router$$Group$$gsc_pre_web_library implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/gsc_pre_web_library/PreWebActivity", RouteMeta.build(RouteType.ACTIVITY, PreWebActivity.class, "/gsc_pre_web_library/prewebactivity", "gsc_pre_web_library", new HashMap<String, Integer>() {{put("url", 8); }}, -1, Integer.MIN_VALUE));
  }
}
