package com.iflytek.lib.view.inter;

/**
 * A fragment whose host hands it onActivityResult.
 */
public interface IOnActivityResultAble {
}
