/*
 * Holds one search-history row as an id and the searched text. Because the id is a boxed Long, it
 * can be null, unlike the primitive ids of the other beans.
 */
package com.dalrivik.kegou.bean;

/**
 * A search-history row stored on the device.
 */
public class SearchHistory {
    private Long id;
    private String source;

    public SearchHistory() {
    }

    public SearchHistory(Long id, String source) {
        this.id = id;
        this.source = source;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
