package io.github.norvitra.utils.support;

import android.support.v4.app.Fragment;

/**
 * Utility methods for dealing with android-support fragments. The "support-v4" library is optional at runtime:
 * when it is missing, no class is considered a support fragment class.
 */
public final class SupportFragments {
    /**
     * Only static methods, so the constructor is private and nothing can instantiate the class.
     */
    private SupportFragments() {
        // all-static methods, so no instances of this class.
    }

    private static Class<?> sSupportFragmentClass;

    static {
        // Referencing Fragment.class throws NoClassDefFoundError when support-v4 is not on the
        // runtime classpath; the catch leaves the field null.
        try {
            sSupportFragmentClass = Fragment.class;

        } catch (NoClassDefFoundError e) {
            sSupportFragmentClass = null;
        }
    }

    /**
     * Always false when the library is absent. Otherwise true for Fragment and its subclasses, and
     * a null type throws NullPointerException.
     */
    public static boolean isFragmentClass(Class<?> type) {
        return (sSupportFragmentClass != null && sSupportFragmentClass.isAssignableFrom(type));
    }
}
