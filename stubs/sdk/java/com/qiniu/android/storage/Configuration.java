package com.qiniu.android.storage;

/**
 * Stand-in for the Qiniu upload configuration; the upload address comes from stubs.properties.
 */
public final class Configuration {

    private Configuration() {
    }

    public static class Builder {

        public Builder dns(Object dns) {
            return this;
        }

        public Configuration build() {
            return new Configuration();
        }
    }
}
