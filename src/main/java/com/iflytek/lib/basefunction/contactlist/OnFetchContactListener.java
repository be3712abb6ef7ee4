package com.iflytek.lib.basefunction.contactlist;

import java.util.List;

public interface OnFetchContactListener<T> {
    /**
     * One batch of contacts; isContinuousFetchEnd is true with the last batch.
     */
    void onFetchedContacts(boolean isContinuousFetchEnd, List<T> items);
}
