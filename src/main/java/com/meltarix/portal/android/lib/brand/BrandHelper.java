package com.meltarix.portal.android.lib.brand;

/**
 * Tells the app's brand from its package name: 0 GMX, 1 WEB.DE, 2 mail.com, 3 1&1; -1 for another
 * package.
 */
public final class BrandHelper {

    private BrandHelper() {
    }

    public static int detectBrand(String packageName) {
        if (packageName.startsWith("de.gmx.")) {
            return 0;
        } else if (packageName.startsWith("de.web.")) {
            return 1;
        } else if (packageName.startsWith("com.mail.")) {
            return 2;
        } else if (packageName.startsWith("de.eue.")) {
            return 3;
        }
        return -1;
    }
}
