// Stand-in for XXPermissions (com.hjq.permissions): the permission names the app asks for.
package com.hjq.permissions;

public final class Permission {

    public static final String RECORD_AUDIO = "android.permission.RECORD_AUDIO";

    private Permission() {}

    public static final class Group {

        public static final String[] STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

        private Group() {}
    }
}
