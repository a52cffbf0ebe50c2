package com.baidu.mapapi;

/**
 * Stand-in for the Baidu Map SDK coordinate types.
 */
public enum CoordType {
    BD09LL, GCJ02
}
