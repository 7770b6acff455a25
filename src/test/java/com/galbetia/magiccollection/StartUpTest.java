/*
 * Tests the splash start-up paths with JobTestBase helpers. A first start shows a consent dialog:
 * consenting stores the agreement and opens login, while refusing shows a second dialog that
 * either closes the app or asks again. A later start skips the dialog and goes to login, or, with
 * a stored login, to HomeActivity with request headers set and RTM online. Each test advances the
 * clock with idle before asserting, since the splash acts on timers.
 */
package com.galbetia.magiccollection;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbetia.magiccollection.http.reques.LoginBean;
import com.galbetia.magiccollection.mmkv.AccountManager;
import com.galbetia.magiccollection.ui.activity.HomeActivity;
import com.galbetia.magiccollection.ui.activity.LoginPhoneActivity;
import com.galbetia.magiccollection.ui.activity.SplashActivity;
import com.hjq.http.EasyConfig;

import java.util.Map;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartUpTest extends JobTestBase {

    @Test
    public void firstStartAsksConsentThenOpensLogin() {
        SplashActivity splash = launch(SplashActivity.class, null);
        // The consent dialog is looked up only after two seconds of clock have run.
        idle(2000);
        Dialog consent = latestDialog();
        assertTrue(consent.isShowing());

        click(consent, R.id.start_app_dialog_consent_but);
        // After consenting, 1.1 s of clock lets the splash move on; the test then checks three
        // things: the stored flag, the class of the started intent, and that the splash is
        // finishing.
        idle(1100);

        assertTrue(AccountManager.isMKAgreePrivacyAgreement());
        assertEquals(LoginPhoneActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusingTwiceClosesTheApp() {
        SplashActivity splash = launch(SplashActivity.class, null);
        idle(2000);
        Dialog consent = latestDialog();
        click(consent, R.id.start_app_dialog_refuse_but);
        // Refusing opens a different dialog and dismisses the first; assertNotSame shows that
        // latestDialog moved on to the new one.
        Dialog thinkAgain = latestDialog();
        assertNotSame(consent, thinkAgain);
        assertFalse(consent.isShowing());

        // In the second dialog, this button leads to the splash finishing while the agreement
        // stays unset.
        click(thinkAgain, R.id.common_ui_consent_but);
        idle(400);

        assertTrue(splash.isFinishing());
        assertFalse(AccountManager.isMKAgreePrivacyAgreement());
    }

    @Test
    public void laterStartWithoutTokenGoesStraightToLogin() {
        AccountManager.setMKAgreePrivacyAgreement(true);
        // next returns the activity that the splash started; the null dialog check shows that no
        // consent was asked.
        Activity login = next(startFromLauncher());
        assertTrue(login instanceof LoginPhoneActivity);
        assertEquals(null, latestDialog());
    }

    @Test
    public void refusingThenThinkingAgainAsksAgainAndItsLinksOpenTheAgreements() throws Exception {
        SplashActivity splash = launch(SplashActivity.class, null);
        idle(2000);
        click(latestDialog(), R.id.start_app_dialog_refuse_but);
        // The refuse button of the second dialog brings back a showing consent dialog, and the
        // splash stays alive.
        click(latestDialog(), R.id.common_ui_refuse_but);
        idle(400);
        Dialog consent = latestDialog();
        assertTrue(consent.isShowing());
        assertFalse(splash.isFinishing());

        TextView content = consent.findViewById(R.id.start_app_dialog_content_tv);
        // Each pair is the link text shown in the dialog and the page name expected in the URL;
        // for example "user" gives SERVER + "/agreement/user.html", which must also answer 200.
        String[][] links = {{splash.getString(R.string.magic_agreement_tv), "user"}, {splash.getString(R.string.agreement_privacy_policy), "privacy"}};
        for (String[] link : links) {
            tapLink(content, link[0]);
            Intent page = shadowOf(splash).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(SERVER + "/agreement/" + link[1] + ".html", page.getDataString());
            assertEquals(200, status(page.getDataString()));
        }
        // Tapping the links opens browser intents without closing the consent dialog.
        assertTrue(consent.isShowing());

        click(consent, R.id.start_app_dialog_consent_but);
        idle(1100);
        assertTrue(next(splash) instanceof LoginPhoneActivity);
    }

    @Test
    public void laterStartWithTokenGoesHomeWithHeadersAndRtm() throws Exception {
        // loginAs returns the user whose id the RTM check below looks up.
        LoginBean me = loginAs("13800000001", "Test1234");
        SplashActivity splash = startFromLauncher();

        // The headers are read from the EasyConfig singleton after the splash has run, so they are
        // the ones its start-up set.
        Map<String, String> headers = EasyConfig.getInstance().getHeaders();
        assertEquals("2", headers.get("tokenSource"));
        assertEquals("en_US", headers.get("language"));
        assertTrue(rtmOnline(me.getUserId()));
        Activity home = next(splash);
        assertTrue(home instanceof HomeActivity);
        assertTrue(splash.isFinishing());
        // the stored token opens the claimable list, which the server gives to logged-in users only
        RecyclerView tasks = home.findViewById(R.id.not_started_rcv);
        // The list fills asynchronously, so it is polled until it has rows.
        waitUntil(() -> tasks.getAdapter().getItemCount() > 0);
    }
}
