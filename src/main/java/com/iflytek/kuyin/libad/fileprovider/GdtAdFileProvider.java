/*
 * A FileProvider subclass that declares no members and inherits everything from the support
 * library class.
 */
package com.iflytek.kuyin.libad.fileprovider;

import android.support.v4.content.FileProvider;

public class GdtAdFileProvider extends FileProvider {
}
