package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map status update: the status to move to.
 */
public class MapStatusUpdate {

    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
