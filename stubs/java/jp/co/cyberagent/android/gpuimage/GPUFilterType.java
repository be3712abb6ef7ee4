/*
 * Stand-in for GPUFilterType of a private GPUImage fork (the served jp.co.cyberagent.android:gpuimage has
 * no such type): the names of the camera filters the video recorder offers.
 */
package jp.co.cyberagent.android.gpuimage;

public enum GPUFilterType {
    FILTER_NONE,
    FILTER_MAGIC_BEAUTY,
    FILTER_MAGIC_ROMANCE,
    FILTER_MAGIC_SAKURA,
    FILTER_MAGIC_ANTIQUE,
    FILTER_MAGIC_INKWELL,
    FILTER_MAGIC_PIXAR,
    FILTER_MAGIC_SIERRA,
    FILTER_MAGIC_TOASTER,
    FILTER_MAGIC_WALDEN,
    FILTER_GPUIMAGE_THIN_FACE,
    FILTER_GPUIMAGE_COLORINVERT
}
