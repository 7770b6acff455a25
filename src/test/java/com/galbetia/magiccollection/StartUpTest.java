package com.galbetia.magiccollection;

import android.app.Activity;
import android.app.Dialog;

import com.galbetia.magiccollection.mmkv.AccountManager;
import com.galbetia.magiccollection.ui.activity.LoginPhoneActivity;
import com.galbetia.magiccollection.ui.activity.SplashActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartUpTest extends JobTestBase {

    private static SplashActivity startFromLauncher() {
        return launch(SplashActivity.class, null);
    }

    @Test
    public void firstStartAsksConsentThenOpensLogin() {
        SplashActivity splash = startFromLauncher();
        idle(2000);
        Dialog consent = latestDialog();
        assertTrue(consent.isShowing());

        click(consent, R.id.start_app_dialog_consent_but);
        idle(1100);

        assertTrue(AccountManager.isMKAgreePrivacyAgreement());
        assertEquals(LoginPhoneActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusingTwiceClosesTheApp() {
        SplashActivity splash = startFromLauncher();
        idle(2000);
        Dialog consent = latestDialog();
        click(consent, R.id.start_app_dialog_refuse_but);
        Dialog thinkAgain = latestDialog();
        assertNotSame(consent, thinkAgain);
        assertFalse(consent.isShowing());

        click(thinkAgain, R.id.common_ui_consent_but);
        idle(400);

        assertTrue(splash.isFinishing());
        assertFalse(AccountManager.isMKAgreePrivacyAgreement());
    }

    @Test
    public void laterStartWithoutTokenGoesStraightToLogin() {
        AccountManager.setMKAgreePrivacyAgreement(true);
        SplashActivity splash = startFromLauncher();
        idle(2100);

        Activity login = next(splash);
        assertTrue(login instanceof LoginPhoneActivity);
        assertEquals(null, latestDialog());
    }
}
