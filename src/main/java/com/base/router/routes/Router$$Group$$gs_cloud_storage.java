/*
 * Registers one activity route in its group: loadInto adds a single entry to the caller's map. The
 * entry is keyed by the mixed-case path, and its metadata pairs the target activity with the
 * lowercase path, the group name and three named parameters.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.router.facade.template.IRouteGroup;
import com.bilibili.game.sdk.gscloudstorage.archive.ArchiveManagerActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.RouteMeta;

public class Router$$Group$$gs_cloud_storage implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/gs_cloud_storage/ArchiveManagerActivity", RouteMeta.build(RouteType.ACTIVITY, ArchiveManagerActivity.class, "/gs_cloud_storage/archivemanageractivity", "gs_cloud_storage", new HashMap<String, Integer>() {{put("localArchiveDesc", 8); put("localArchiveTime", 4); put("localFilePath", 8); }}, -1, Integer.MIN_VALUE));
  }
}
