package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush push service's client API (the SDK is not served by any registry, and there is no push
 * server here). It registers nothing: the registration id is empty and the alias is dropped.
 */
public class JPushInterface {

    public static void init(Context context) {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
    }
}
