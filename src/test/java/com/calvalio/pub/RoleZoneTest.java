package com.calvalio.pub;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.calvalio.base.db.UserDao;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.UserInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import stubserver.CoreApi;

/** J8: the game reports a new role and the zone it enters; both reach the server signed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoleZoneTest {

    @Test
    public void createRoleThenNotifyZone() {
        CoreSupport.initSdk();
        UserInfoModel user = new UserInfoModel();
        user.uid = "616161";
        user.access_key = "ak-616161";
        UserDao.getInstance(CoreSupport.app()).saveLoginUser(user.uid, "2", "player", user);

        GSCPubCommon.getInstance().createRole("Knight", "r-77");
        CoreSupport.waitFor("role report", () -> CoreApi.ROLES.values().stream().anyMatch(r -> "Knight".equals(r.get("role"))));

        GSCPubCommon.getInstance().notifyZone("3", "Zone Three", "r-77", "Knight");
        CoreSupport.waitFor("zone report", () -> CoreApi.ROLES.containsKey("616161|r-77")
                && "Zone Three".equals(CoreApi.ROLES.get("616161|r-77").get("server_name")));
        Map<String, String> role = CoreApi.ROLES.get("616161|r-77");
        assertEquals("3", role.get("server_id"));
        // Paying needs the role the zone report set.
        assertEquals("Knight", UpDataModel.role);
    }
}
