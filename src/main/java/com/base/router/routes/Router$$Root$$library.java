/*
 * Maps a group name to its group class; only gs_cloud_storage is listed, and its class is passed
 * as a Class object without being instantiated here.
 */
package com.base.router.routes;

import com.base.router.facade.template.IRouteGroup;
import com.base.router.facade.template.IRouteRoot;

import java.util.Map;

public class Router$$Root$$library implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("gs_cloud_storage", Router$$Group$$gs_cloud_storage.class);
  }
}
