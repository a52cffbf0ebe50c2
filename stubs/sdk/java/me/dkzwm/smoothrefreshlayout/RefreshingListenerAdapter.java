package me.dkzwm.smoothrefreshlayout;

/**
 * Stand-in for the SmoothRefreshLayout refresh listener adapter.
 */
public abstract class RefreshingListenerAdapter {

    /** isRefresh true: pulled down to refresh; false: pulled up to load more. */
    public void onRefreshBegin(boolean isRefresh) {
    }
}
