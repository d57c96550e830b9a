package com.pelmevex.app12693;

public final class Manifest
{
    public static final class permission
    {
        /**
         * Full permission name, so code can check or request it by this constant.
         */
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    }
}
