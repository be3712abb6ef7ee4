/* Stand-in for the body of the veldaro ad SDK (its classes missing from src/main/java): no ad service is rebuilt here, every load answers "no ad". */
package com.veldaro.sdk.ad;

/**
 * Resource ids of the SDK's own debug screen (APADDebugRunActivity). That screen is reached by
 * nothing in the app and its layout is not part of this stand-in, so the ids are left unset.
 */
public final class AdResources {
    private AdResources() {
    }

    public static final class Layouts {
        public static int appic_ad_debug_run;
    }

    public static final class Ids {
        public static int titleView;
        public static int logView;
        public static int clearLogBtn;
        public static int loadBtn;
        public static int showBtn;
        public static int splashContainer;
        public static int bannerContainerView;
    }
}
