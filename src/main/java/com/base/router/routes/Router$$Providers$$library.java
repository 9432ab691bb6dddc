/*
 * Supplies the provider table: loadInto adds six entries to the caller's map. Each is keyed by the
 * fully qualified name of a service interface, written as a string. Each value is a PROVIDER-type
 * RouteMeta naming the implementing class, its lowercase path and its group. No provider declares
 * parameters, so each passes null for the map.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.router.facade.template.IProviderGroup;
import com.calvalio.common_interface.CommonInterface;
import com.calvalio.config.ConfigInterface;
import com.calvalio.free.FreeInterface;
import com.calvalio.log_interface.LogInterface;
import com.calvalio.pub.accoutmove.AccountMove;
import com.calvalio.security.SecurityInterface;

import java.util.Map;

import unnamed.RouteMeta;

/**
 * Maps each service interface (by class name) to the route of the class that provides it, so
 * service fields can be injected by type.
 */
public class Router$$Providers$$library implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The key is a string literal rather than a class reference, so the compiler does not check it
    // against the interface it names.
    providers.put("com.calvalio.base.service.IConfigService", RouteMeta.build(RouteType.PROVIDER, ConfigInterface.class, "/jallevan_library/configinterface", "jallevan_library", null, -1, Integer.MIN_VALUE));
    providers.put("com.calvalio.base.service.ICommonService", RouteMeta.build(RouteType.PROVIDER, CommonInterface.class, "/gsc_common_interface_library/commoninterface", "gsc_common_interface_library", null, -1, Integer.MIN_VALUE));
    providers.put("com.calvalio.base.service.ILogService", RouteMeta.build(RouteType.PROVIDER, LogInterface.class, "/gsc_log_interface_library/loginterface", "gsc_log_interface_library", null, -1, Integer.MIN_VALUE));
    // The group and path come from each implementation's own library, such as gsc_android_library
    // here, and not from this file's name.
    providers.put("com.calvalio.base.service.IAccountMoveService", RouteMeta.build(RouteType.PROVIDER, AccountMove.class, "/gsc_android_library/accountmove", "gsc_android_library", null, -1, Integer.MIN_VALUE));
    providers.put("com.calvalio.base.service.IFreeService", RouteMeta.build(RouteType.PROVIDER, FreeInterface.class, "/gsc_free_library/freeinterface", "gsc_free_library", null, -1, Integer.MIN_VALUE));
    providers.put("com.calvalio.base.service.ISecurityService", RouteMeta.build(RouteType.PROVIDER, SecurityInterface.class, "/gsc_security_library/securityinterface", "gsc_security_library", null, -1, Integer.MIN_VALUE));
  }
}
