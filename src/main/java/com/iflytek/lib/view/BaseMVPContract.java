/*
 * Groups two minimal contracts: a presenter that saves and restores its state through a Bundle,
 * and a view that reports whether it is attached.
 */
package com.iflytek.lib.view;

import android.os.Bundle;

public interface BaseMVPContract {

    interface BasePresenter {
        void saveInstanceState(Bundle bundle);

        void restoreInstanceState(Bundle bundle);
    }

    interface BaseView {
        boolean isViewAttached();

        boolean isViewDetached();
    }
}
