// Stand-in for the external video app's sign-in (SSO authorise) screen, which cannot be had here.
package sso.standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Answers an authorise request the way the app does for its signed-in viewer: a cancel when
 * nobody is signed in, else RESULT_OK with a key (as "access_key" and as "code") that names the
 * viewer and the requesting game, for the game server to exchange.
 */
public class AuthorizeActivity extends Activity {

    /** The account signed in to the app; null means nobody is. */
    public static String signedInViewer = "viewer";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        if (TextUtils.isEmpty(signedInViewer) || request == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        String caller = request.getStringExtra("package_name");
        if (TextUtils.isEmpty(caller)) {
            caller = request.getStringExtra("target_subid");
        }
        String key = "sso-" + signedInViewer + "-" + (caller == null ? "" : caller);
        Intent data = new Intent();
        data.putExtra("access_key", key);
        data.putExtra("code", key);
        setResult(RESULT_OK, data);
        finish();
    }
}
