/*
 * Gives tab fragments a fixed creation sequence. onCreateView inflates the layout from
 * setLayoutResourceId(), stores the root, then calls initView and then setListener. Subclasses
 * depend on this order: HomeFragment builds its adapter in initView and attaches listeners to it
 * in setListener.
 */
package com.dalrivik.kegou.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the tab fragments: inflates setLayoutResourceId(), then runs initView and setListener.
 */
public abstract class BaseFragment extends Fragment {

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The root is stored before the hooks run because findViewById reads it. Calling
        // findViewById before onCreateView has run throws a NullPointerException.
        rootView = inflater.inflate(setLayoutResourceId(), container, false);
        initView();
        setListener();
        return rootView;
    }

    protected abstract int setLayoutResourceId();

    protected void initView() {
    }

    protected void setListener() {
    }

    /**
     * Searches only this fragment's own root, not the activity, so it returns null for ids that
     * are outside this layout.
     */
    protected View findViewById(int id) {
        return rootView.findViewById(id);
    }
}
