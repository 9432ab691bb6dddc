package com.base.annotation.enums;

/**
 * Kind of target a route leads to.
 */
public enum RouteType {
    ACTIVITY,
    PROVIDER
}
