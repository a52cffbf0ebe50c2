package com.baidu.location;

/**
 * Stand-in for the Baidu location POI (only the type is used).
 */
public class Poi {
}
