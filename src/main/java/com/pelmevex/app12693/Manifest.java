package com.pelmevex.app12693;

public final class Manifest
{
    public static final class permission
    {
        /**
         * Full permission name, so code can check or request it by this constant.
         */
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
        /**
         * Held only by apps signed like this one; the app's receivers take broadcasts only from them.
         */
        public static final String APP_BROADCAST="com.pelmevex.app12693.permission.APP_BROADCAST";
    }
}
