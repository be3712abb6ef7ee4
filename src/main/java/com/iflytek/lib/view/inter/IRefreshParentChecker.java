package com.iflytek.lib.view.inter;

/**
 * Asked by a nested list whether its parent allows pull to refresh now.
 */
public interface IRefreshParentChecker {
    boolean canDoRefresh();
}
