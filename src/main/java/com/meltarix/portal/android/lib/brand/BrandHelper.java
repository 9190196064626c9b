package com.meltarix.portal.android.lib.brand;

/**
 * The brand an app package belongs to: 0 and 1 for the two brands the app is built for, -1 for
 * any other package.
 */
public final class BrandHelper {

    private BrandHelper() {
    }

    /**
     * Whether an account's brand is the app's; an account without a brand matches none.
     */
    public static boolean isAppBrandMatchingBrand(Integer brand, int appBrand) {
        return brand != null && brand == appBrand;
    }

    public static int detectBrand(String packageName) {
        if (packageName.contains(".gmx.")) {
            return 0;
        }
        if (packageName.startsWith("de.web.")) {
            return 1;
        }
        return -1;
    }
}
