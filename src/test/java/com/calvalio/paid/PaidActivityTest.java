package com.calvalio.paid;

import static com.calvalio.cashier_h5.RealPaySupport.awaitResult;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.AgreementUtils;
import com.calvalio.cashier_h5.RealPaySupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The paid-download block (J6): its only way on is out of the game.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaidActivityTest {

    @Before
    public void setUp() {
        RealPaySupport.setUp();
    }

    @Test
    public void unboughtGameIsBlockedAndTheBlockExitsTheGame() {
        UserInfoModel u = RealPaySupport.user("19900101");
        u.h5_paid_download = "0";
        assertTrue(AgreementUtils.handlePaidDownload(u, RealPaySupport.app()));
        PaidActivity block = (PaidActivity) RealPaySupport.next();
        block.submitButton.performClick();
        assertNotNull(awaitResult("key_exit"));
    }
}
