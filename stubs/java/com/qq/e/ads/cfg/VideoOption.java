/* Stand-in for the GDT (Tencent) ad SDK: no ad service is rebuilt here, every load answers "no ad". */
package com.qq.e.ads.cfg;

/** Video play options of an ad; none are set by the app. */
public class VideoOption {
}
