/*
 * Adds one activity route, for WikiGameTipActivity, to the atlas under its group path; it declares
 * no parameters, so null is passed for the parameter map.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.router.facade.template.IRouteGroup;
import com.calvalio.wiki_game.WikiGameTipActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.RouteMeta;

/**
 * Registers the wiki game tip screen.
 */
public class Router$$Group$$gsc_wiki_game_tip_library implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/gsc_wiki_game_tip_library/WikiGameTipActivity", RouteMeta.build(RouteType.ACTIVITY, WikiGameTipActivity.class, "/gsc_wiki_game_tip_library/wikigametipactivity", "gsc_wiki_game_tip_library", null, -1, Integer.MIN_VALUE));
  }
}
