package com.baidu.location;

/**
 * Stand-in for the Baidu location options; only the scan span changes what the stand-in does
 * (the fix from the settings always has an address and bd09ll coordinates).
 */
public class LocationClientOption {

    int scanSpan;

    public void setIsNeedAddress(boolean needAddress) {
    }

    public void setNeedNewVersionRgc(boolean needNewVersionRgc) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
