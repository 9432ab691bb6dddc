package com.bh.sdk;

/**
 * Test component (type 3); the union layer only loads it.
 */
public interface ITestin {
}
