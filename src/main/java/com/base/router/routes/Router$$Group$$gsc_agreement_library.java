/*
 * Registered under /gsc_agreement_library/AgreementWebActivity, from which Router.groupOf takes
 * gsc_agreement_library and so selects this class. The parameter map holds url only, but
 * navigation passes every Postcard extra regardless of this map.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.gsc_agreement_library.AgreementWebActivity;
import com.base.router.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

import unnamed.RouteMeta;

/**
 * Registers the agreement page; it takes the page address as url.
 */
public class Router$$Group$$gsc_agreement_library implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/gsc_agreement_library/AgreementWebActivity", RouteMeta.build(RouteType.ACTIVITY, AgreementWebActivity.class, "/gsc_agreement_library/agreementwebactivity", "gsc_agreement_library", new HashMap<String, Integer>() {{put("url", 8); }}, -1, Integer.MIN_VALUE));
  }
}
