package com.dalrivik.kegou.listener;

/** The spec picker: add, remove or select the spec with this title. */
public interface PopListener {
    void add(String specTitle);

    void delete(String specTitle);

    void change(String specTitle);
}
