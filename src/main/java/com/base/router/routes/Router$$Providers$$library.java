package com.base.router.routes;

import com.base.router.facade.template.IProviderGroup;

import java.util.Map;

import unnamed.RouteMeta;

/**
 * Adds no providers; the map passed to loadInto is left unchanged.
 */
public class Router$$Providers$$library implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
  }
}
