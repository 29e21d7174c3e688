/*
 * Scales an image height by screen density and rounds: 33 at density 1.5 is 49.5, which becomes
 * 50.
 */
package jp.zenvanex.omotenashi;

/**
 * 画面密度に関する計算を行います。
 */
final class DisplayUtil {

    private DisplayUtil() {
    }

    static float getDensity() {
        return Component.getInstance().getContext().getResources().getDisplayMetrics().density;
    }

    static int getAdHeight(final int imageHeight) {
        return Math.round(imageHeight * getDensity());
    }
}
