// Stand-in for the push SDK's entry (cn.jpush.android.api.JPushInterface; the Android client is not
// served by Maven Central). No push service runs here: an alias is kept in the app's preferences,
// where the push service would pick it up.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void setAlias(Context context, int sequence, String alias) {
        context.getSharedPreferences("push_alias", Context.MODE_PRIVATE).edit()
                .putString("alias", alias).putInt("sequence", sequence).apply();
    }
}
