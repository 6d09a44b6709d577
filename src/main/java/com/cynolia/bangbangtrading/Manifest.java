/*
 * Holds the app's custom permission name as a compile-time string constant.
 */
package com.cynolia.bangbangtrading;

public final class Manifest {
    public static final class permission {
        public static final String bangbangtrading = "getui.permission.GetuiService.com.cynolia.bangbangtrading";
    }
}
