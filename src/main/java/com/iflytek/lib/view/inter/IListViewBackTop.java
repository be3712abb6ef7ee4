package com.iflytek.lib.view.inter;

/**
 * A list page that can go back to its top.
 */
public interface IListViewBackTop {
    void scrollToTop();
}
