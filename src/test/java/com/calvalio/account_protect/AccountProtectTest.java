package com.calvalio.account_protect;

import static com.calvalio.phone_login.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.widget.TextView;

import com.calvalio.base.utils.AgreementUtils;
import com.calvalio.base.utils.ResourceUtils;
import com.calvalio.pub.GSCPubCommon;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.UnionTestSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

/**
 * J15: after the player's login the game opens account protection; the page shows the account's
 * masked safe phone, and "switch account" logs out: the game is told 6003 (log in again) and no
 * account stays logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountProtectTest {

    @Test
    public void showsSafePhoneAndSwitchLogsOut() {
        AppActivity game = UnionTestSupport.startGame();
        UnionTestSupport.loginByPhone(game, "13300133071");
        AtomicReference<Object> answer = new AtomicReference<>();
        GSCPubCommon.getInstance().accountProtect(gameAnswer(answer));
        AccountProtectActivity page = openNext(AccountProtectActivity.class);
        TextView mobile = (TextView) view(page, "tv_gsc_userMobile");
        waitFor("account info", () -> mobile.getText().toString().endsWith("3071"));
        assertEquals("133****3071", mobile.getText().toString());

        tap(page, "tv_gsc_account_change");
        ShadowDialog.getLatestDialog().findViewById(ResourceUtils.getViewId(app(), "tv_gs_dialog_login_out_submit")).performClick();
        waitFor("the game's answer", () -> answer.get() != null);
        assertEquals("6003", ((Bundle) answer.get()).getString("result"));
        assertNull(AgreementUtils.getLoggedInUser(app()));
    }
}
