/*
 * Runs the account screens end to end against the stub server. Each test reaches the login or home
 * screen through the launcher, types into the app's HintEditText fields and taps views by id. It
 * then checks toasts, the next started screen, the account stored by AccountManager and the
 * headers EasyConfig sends. The private helpers wrap the shared steps: sendCode reads the code the
 * server issued once the countdown starts, started peeks at the next screen without consuming it
 * so next can still take it, and assertPage checks the browser screen a link opened.
 */
package com.galbetia.magiccollection;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbetia.magiccollection.app.AppActivity;
import com.galbetia.magiccollection.app.TitleBarFragment;
import com.galbetia.magiccollection.http.reques.LoginBean;
import com.galbetia.magiccollection.mmkv.AccountManager;
import com.galbetia.magiccollection.ui.activity.AreaCodeActivity;
import com.galbetia.magiccollection.ui.activity.BrowserActivity;
import com.galbetia.magiccollection.ui.activity.CancelAccountActivity;
import com.galbetia.magiccollection.ui.activity.ForgotPassWorkActivity;
import com.galbetia.magiccollection.ui.activity.HomeActivity;
import com.galbetia.magiccollection.ui.activity.LoginPasswordActivity;
import com.galbetia.magiccollection.ui.activity.LoginPhoneActivity;
import com.galbetia.magiccollection.ui.activity.RegisterActivity;
import com.galbetia.magiccollection.ui.activity.SplashActivity;
import com.galbetia.magiccollection.ui.activity.TaskDetailsActivity;
import com.galbetia.magiccollection.ui.fragment.HomeFragment;
import com.galbetia.magiccollection.widget.HintEditText;
import com.google.android.material.tabs.TabLayout;
import com.hjq.http.EasyConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import stubserver.CollectServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start-up and account jobs A3-A11 (JOBS.md §7 A): sign in, register, reset, agreements, language, logout, deletion. */
public class AccountJobTest extends JobTestBase {

    /**
     * PAGES is the agreement folder on the stub server; each link is expected to load PAGES plus a
     * file name such as user.html.
     */
    private static final String PHONE = "13800000001", PASSWORD = "Test1234", PAGES = SERVER + "/agreement/";

    /** The login screen, reached from the launcher on a later start without a token. */
    private static Activity loginScreen() {
        // Accepting the privacy agreement first, as on a later start, lets the launcher pass
        // straight on to the login screen.
        AccountManager.setMKAgreePrivacyAgreement(true);
        return next(startFromLauncher());
    }

    /** The home screen, reached from the launcher with the stored login of the seed user. */
    private static Activity homeScreen() throws Exception {
        // loginAs stores the seed user's login, so the launcher start goes to the home screen
        // instead of the login screen.
        loginAs(PHONE, PASSWORD);
        return next(startFromLauncher());
    }

    private static void type(Activity screen, int id, String text) {
        ((HintEditText) screen.findViewById(id)).getEditView().setText(text);
    }

    private static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    private static String started(Activity from) {
        // The next screen starts only after the server answers, so this waits for it; peeking
        // leaves the intent in place for a later next(from).
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).peekNextStartedActivity().getComponent().getClassName();
    }

    /** Taps the send-code view and returns the code the server sent to the account. */
    private static String sendCode(Activity screen, int countdown, String account) {
        // Returns the code the stub server recorded for this account, so the test can type a valid
        // or a deliberately wrong code.
        View send = screen.findViewById(countdown);
        send.performClick();
        // The send view turns disabled when its countdown starts, which happens only after the
        // request went out, so only then is the server's last code for the account read.
        waitUntil(() -> !send.isEnabled());
        return CollectServer.lastCode(account);
    }

    /** A code of six digits other than the given one. */
    private static String wrong(String code) {
        // Every occurrence of the first digit is replaced, by 1, or by 2 when that digit is 1, so
        // the first digit always changes: "482913" gives "182913", and "121314" gives "222324".
        return code.replace(code.charAt(0), code.charAt(0) == '1' ? '2' : '1');
    }

    private static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        // Returns the first fragment of that type the activity's fragment manager holds, and fails
        // the test with an AssertionError when there is none.
        for (Fragment f : ((AppActivity) activity).getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void tapRow(RecyclerView list, int position) {
        // The list's adapter fills after data arrives, so the row's view holder is awaited before
        // its item view is clicked.
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The browser screen a link opened shows the given page with the link's text as title. */
    private static void assertPage(Activity from, String title, String url) throws Exception {
        Activity browser = next(from);
        assertTrue(browser instanceof BrowserActivity);
        assertEquals(url, shadowOf((WebView) browser.findViewById(R.id.browser_view)).getLastLoadedUrl());
        // The link text may carry 《》 around it while the browser title does not, so the brackets
        // are removed before comparing.
        assertEquals(title.replace("《", "").replace("》", ""), String.valueOf(browser.getTitle()));
        // Only pages on the local stub server are fetched to check their status; external pages
        // are checked by the loaded URL alone.
        if (url.startsWith("http://127.0.0.1")) assertEquals(200, status(url));
    }

    @Test
    public void codeLoginOpensHomeWithTokenAndRtm() {
        Activity login = loginScreen();
        type(login, R.id.login_phone_account_edit, PHONE);
        TextView send = login.findViewById(R.id.login_phone_countdownView);
        // The countdown view's idle label is kept so it can be compared after the countdown ends.
        String label = text(send);
        String code = sendCode(login, R.id.login_phone_countdownView, PHONE);
        // The toast is checked right after the send to confirm the code request succeeded.
        assertEquals(login.getString(R.string.common_code_send_hint), toast());
        idle(100);
        // While counting down, the view shows the seconds left, ending in " s".
        assertTrue(text(send).endsWith(" s"));
        type(login, R.id.login_phone_msgCode_edit, code);
        tap(login, R.id.login_phone_checkbox);
        tap(login, R.id.login_phone_but_logIn);

        assertEquals(HomeActivity.class.getName(), started(login));
        assertTrue(login.isFinishing());
        String token = AccountManager.getMKUserToken();
        // A successful login stores a 32-character token, which must then also be sent in the
        // token header with tokenSource "2".
        assertEquals(32, token.length());
        assertEquals(token, EasyConfig.getInstance().getHeaders().get("token"));
        assertEquals("2", EasyConfig.getInstance().getHeaders().get("tokenSource"));
        // After sign-in the user's id must be online in RTM, so the app logs in to RTM as part of
        // the flow.
        assertTrue(rtmOnline(AccountManager.getMKUserId()));
        // Past the 60-second countdown the send view is enabled again and shows its original
        // label.
        idle(61_000);
        assertTrue(send.isEnabled());
        assertEquals(label, text(send));
    }

    @Test
    public void codeLoginNeedsAccountCodeAgreementAndTheRightCode() throws Exception {
        Activity login = loginScreen();
        // The checks come in a fixed order: account first, then code, then agreement box, and only
        // then the server's verdict on the code itself.
        tap(login, R.id.login_phone_but_logIn);
        waitToast(login.getString(R.string.please_enter_your_phone_number_or_email));
        type(login, R.id.login_phone_account_edit, PHONE);
        String code = sendCode(login, R.id.login_phone_countdownView, PHONE);
        tap(login, R.id.login_phone_but_logIn);
        waitToast(login.getString(R.string.common_code_input_hint));
        type(login, R.id.login_phone_msgCode_edit, wrong(code));
        pause();
        tap(login, R.id.login_phone_but_logIn);
        waitToast(login.getString(R.string.two_people_please_check_the_agreement));
        tap(login, R.id.login_phone_checkbox);
        pause();
        tap(login, R.id.login_phone_but_logIn);
        // With all local checks passed, the wrong code is rejected by the server, whose message is
        // shown as is.
        waitToast("Wrong verification code");
        // A refused login must neither start a screen nor store a token.
        assertEquals(null, shadowOf(login).peekNextStartedActivity());
        assertEquals("", AccountManager.getMKUserToken());
    }

    @Test
    public void passwordLoginWithEmailOpensHome() {
        Activity login = loginScreen();
        tap(login, R.id.login_phone_but_to_password_login);
        Activity password = next(login);
        assertTrue(password instanceof LoginPasswordActivity);
        // Password login takes an email as the account; it resolves to the seed user 10001.
        type(password, R.id.login_pw_accountNumber_edit, "lilei@example.com");
        type(password, R.id.login_pw_password_edit, PASSWORD);
        tap(password, R.id.login_pw_checkbox);
        tap(password, R.id.login_pw_but_login);

        assertEquals(HomeActivity.class.getName(), started(password));
        assertEquals("10001", AccountManager.getMKUserId());
        assertEquals(AccountManager.getMKUserToken(), EasyConfig.getInstance().getHeaders().get("token"));
        assertTrue(rtmOnline("10001"));
        // Both the password screen and the code-login screen under it close once home opens.
        assertTrue(password.isFinishing() && login.isFinishing());
    }

    @Test
    public void registerByPhoneWithAreaCodeFromTheList() throws Exception {
        Activity login = loginScreen();
        tap(login, R.id.login_phone_but_register);
        Activity register = next(login);
        assertTrue(register instanceof RegisterActivity);

        // backing out of the list keeps the code shown
        tap(register, R.id.register_account_area_code);
        // Cancelling the area-code list returns no data, and the screen must keep the default +86.
        shadowOf(register).receiveResult(shadowOf(register).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("+86", text(register.findViewById(R.id.register_account_area_code)));
        tap(register, R.id.register_account_area_code);
        // The area-code list is launched with the intent the register screen asked for, so its
        // result can be sent back to that screen.
        ShadowActivity.IntentForResult pick = shadowOf(register).getNextStartedActivityForResult();
        AreaCodeActivity codes = launch(AreaCodeActivity.class, pick.intent);
        assertEquals("A", codes.getLetterList().get(0));
        assertFalse(codes.getLetterList().contains("D"));
        RecyclerView list = codes.findViewById(R.id.area_code_rev);
        View bar = codes.findViewById(R.id.area_code_AZSideBarView);
        // y aims at the middle of J's band on the side bar: with 20 letters, J at index 8 and a
        // 1000-pixel bar, y = 1000 × 8.5 / 20 = 425.
        float y = bar.getHeight() * (codes.getLetterList().indexOf("J") + 0.5f) / codes.getLetterList().size();
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, y, 0));
        idle(100);
        // Touching J scrolls the list so the first visible row is the first country under J.
        int first = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        TextView name = list.findViewHolderForAdapterPosition(first).itemView.findViewById(R.id.text_item_name);
        assertEquals("Japan", text(name));
        tapRow(list, first);
        // Sends the chosen row back as the list's result; the register screen then shows that
        // country's code.
        returnResult(codes, register);
        assertEquals("+81", text(register.findViewById(R.id.register_account_area_code)));

        type(register, R.id.register_account_edit, "13900000009");
        String code = sendCode(register, R.id.register_countdownView, "13900000009");
        type(register, R.id.register_msgCode_edit, code);
        type(register, R.id.register_password_one, "Abc12345");
        type(register, R.id.register_password_two, "Abc12345");
        tap(register, R.id.register_checkbox);
        tap(register, R.id.register_but_register);
        waitUntil(register::isFinishing);
        // Logging in with the new phone and password gives a 32-character token, which proves the
        // account was created.
        assertEquals(32, loginAs("13900000009", "Abc12345").getToken().length());
    }

    @Test
    public void registerByEmailChecksPasswordsCodeAndAgreement() throws Exception {
        Activity login = loginScreen();
        tap(login, R.id.login_phone_but_register);
        Activity register = next(login);
        TabLayout tabs = register.findViewById(R.id.register_tabs);
        type(register, R.id.register_account_edit, "13900000009");
        // Switching to the email tab hides the area code and clears the account typed for the
        // phone tab.
        tabs.getTabAt(1).view.performClick();
        assertEquals(View.GONE, register.findViewById(R.id.area_code_view).getVisibility());
        assertEquals("", ((HintEditText) register.findViewById(R.id.register_account_edit)).getEditViewText());

        tap(register, R.id.register_countdownView);
        // With the account field empty, sending a code is refused before any request.
        waitToast(register.getString(R.string.please_input_your_email));
        type(register, R.id.register_account_edit, "lilei@example.com");
        tap(register, R.id.register_countdownView);
        // An email already known to the server is refused when the code is requested.
        waitToast("This account is already registered");
        type(register, R.id.register_account_edit, "new@example.com");
        String code = sendCode(register, R.id.register_countdownView, "new@example.com");
        type(register, R.id.register_password_one, "Abc12345");
        type(register, R.id.register_password_two, "Abc12346");
        type(register, R.id.register_msgCode_edit, code);
        tap(register, R.id.register_but_register);
        // Different passwords are rejected first, even though the code is valid.
        waitToast(register.getString(R.string.common_password_input_unlike));
        type(register, R.id.register_password_two, "Abc12345");
        // A code one digit short fails the local code check, so the server is not asked.
        type(register, R.id.register_msgCode_edit, code.substring(1));
        tap(register, R.id.register_but_register);
        waitToast(register.getString(R.string.common_code_error_hint));
        type(register, R.id.register_msgCode_edit, code);
        tap(register, R.id.register_but_register);
        // Equal passwords and a full code still need the agreement box ticked.
        waitToast(register.getString(R.string.two_people_please_check_the_agreement));
        tap(register, R.id.register_checkbox);
        tap(register, R.id.register_but_register);
        waitUntil(register::isFinishing);
        // The email account exists after registration: it logs in with the chosen password and
        // gets a 32-character token.
        assertEquals(32, loginAs("new@example.com", "Abc12345").getToken().length());
    }

    @Test
    public void forgottenPasswordIsResetAndOnlyTheNewOneLogsIn() throws Exception {
        Activity login = loginScreen();
        tap(login, R.id.login_phone_but_to_password_login);
        Activity password = next(login);
        tap(password, R.id.login_pw_but_forgotPassword);
        Activity forgot = next(password);
        assertTrue(forgot instanceof ForgotPassWorkActivity);

        // Resets the second seed user, whose old password is Test2345.
        type(forgot, R.id.forgot_pw_account_edit, "13800000002");
        String code = sendCode(forgot, R.id.forgot_pw_countdownView, "13800000002");
        type(forgot, R.id.forgot_pw_password_one, "NewPass88");
        type(forgot, R.id.forgot_pw_password_two, "NewPass88");
        type(forgot, R.id.forgot_pw_msgCode_edit, code);
        tap(forgot, R.id.forgot_pw_but_confirm);
        // The reset screen closes on success and the password screen below it is used again.
        waitUntil(forgot::isFinishing);

        type(password, R.id.login_pw_accountNumber_edit, "13800000002");
        // The old password must now be refused by the server.
        type(password, R.id.login_pw_password_edit, "Test2345");
        tap(password, R.id.login_pw_checkbox);
        tap(password, R.id.login_pw_but_login);
        waitToast("Wrong password");
        type(password, R.id.login_pw_password_edit, "NewPass88");
        pause();
        tap(password, R.id.login_pw_but_login);
        assertEquals(HomeActivity.class.getName(), started(password));
        // The new password logs in as user 10002.
        assertEquals("10002", AccountManager.getMKUserId());
    }

    @Test
    public void resetNeedsEqualPasswordsAndTheRightCode() throws Exception {
        Activity login = loginScreen();
        tap(login, R.id.login_phone_but_to_password_login);
        Activity password = next(login);
        tap(password, R.id.login_pw_but_forgotPassword);
        Activity forgot = next(password);

        type(forgot, R.id.forgot_pw_account_edit, "13999999999");
        tap(forgot, R.id.forgot_pw_countdownView);
        // Requesting a code for an unknown number is refused by the server.
        waitToast("This account is not registered");
        type(forgot, R.id.forgot_pw_account_edit, "13800000002");
        pause();
        String code = sendCode(forgot, R.id.forgot_pw_countdownView, "13800000002");
        type(forgot, R.id.forgot_pw_password_one, "NewPass88");
        tap(forgot, R.id.forgot_pw_but_confirm);
        // A missing second password is caught before the match check.
        waitToast(forgot.getString(R.string.login_please_confirm_the_password_again));
        type(forgot, R.id.forgot_pw_password_two, "NewPass89");
        type(forgot, R.id.forgot_pw_msgCode_edit, code);
        pause();
        tap(forgot, R.id.forgot_pw_but_confirm);
        // Passwords that differ are refused before the code is sent to the server.
        waitToast(forgot.getString(R.string.two_people_please_confirm_that_the_password_is_the_same_twice));
        type(forgot, R.id.forgot_pw_password_two, "NewPass88");
        type(forgot, R.id.forgot_pw_msgCode_edit, wrong(code));
        pause();
        tap(forgot, R.id.forgot_pw_but_confirm);
        // Only the wrong code reaches the server, which refuses it.
        waitToast("Wrong verification code");
        // After 1.5 s the screen is still open, so a failed reset keeps the user on it.
        idle(1500);
        assertFalse(forgot.isFinishing());
    }

    @Test
    public void agreementLinksOfTheSignInScreensOpenTheirPages() throws Exception {
        Activity login = loginScreen();
        // The link texts come from the app's strings, so the tapped span and the expected browser
        // title stay in step with the resources.
        String agreement = login.getString(R.string.magic_agreement_tv), privacy = login.getString(R.string.privacy_policy);
        tapLink(login.findViewById(R.id.login_phone_tv_clause), agreement);
        assertPage(login, agreement, PAGES + "user.html");
        tapLink(login.findViewById(R.id.login_phone_tv_clause), privacy);
        assertPage(login, privacy, PAGES + "privacy.html");

        // The login screen stays open under the password screen, so its register button can be
        // tapped later.
        tap(login, R.id.login_phone_but_to_password_login);
        Activity password = next(login);
        tapLink(password.findViewById(R.id.login_pw_tv_clause), agreement);
        assertPage(password, agreement, PAGES + "user.html");
        tapLink(password.findViewById(R.id.login_pw_tv_clause), privacy);
        assertPage(password, privacy, PAGES + "privacy.html");

        tap(login, R.id.login_phone_but_register);
        Activity register = next(login);
        // Each pair holds the link text and the page file it must open on the server.
        String[][] links = {{privacy, "privacy"}, {register.getString(R.string.login_registration_agreement), "login"},
                {register.getString(R.string.login_magic_license_agreement), "authorization"}};
        for (String[] link : links) {
            tapLink(register.findViewById(R.id.register_tv_clause), link[0]);
            assertPage(register, link[0], PAGES + link[1] + ".html");
        }
    }

    @Test
    public void agreementLinksOfTheSignedInScreensOpenTheirPages() throws Exception {
        Activity home = homeScreen();
        RecyclerView tasks = home.findViewById(R.id.not_started_rcv);
        // The first not-started task opens the receive-task screen, whose protocol link points to
        // an external statement URL held in the app's strings.
        tapRow(tasks, 0);
        Activity receive = next(home);
        String statement = receive.getString(R.string.microsoft_privacy_statement);
        tapLink(receive.findViewById(R.id.receive_task_tv_protocol), statement);
        assertPage(receive, statement, receive.getString(R.string.microsoft_privacy_statement_url));

        // Row 1 of the bottom navigation is the Me tab; rows 2 and 0 of its list open the team
        // page and the About screen.
        tapRow(home.findViewById(R.id.tv_home_navigation), 1);
        RecyclerView rows = home.findViewById(R.id.me_fg_rcv);
        tapRow(rows, 2);
        assertPage(home, home.getString(R.string.login_team_resource_registration_application), PAGES + "team.html");
        tapRow(rows, 0);
        Activity about = next(home);
        TextView user = about.findViewById(R.id.about_user_agreement), privacy = about.findViewById(R.id.about_privacy_policy);
        user.performClick();
        assertPage(about, text(user), PAGES + "user.html");
        privacy.performClick();
        assertPage(about, text(privacy), PAGES + "privacy.html");

        // A claimed package gives inProgress() a task to open the details screen with.
        claim(1001, 101);
        TaskDetailsActivity.start(home, inProgress());
        Activity details = next(home);
        String consent = details.getString(R.string.task_details_project_participation_consent_form_of_magic_data);
        tapLink(details.findViewById(R.id.task_details_tv_protocol), consent);
        assertPage(details, consent, PAGES + "participation.html");
    }

    @Test
    public void switchingLanguageOnTheLoginScreenRestartsInChinese() {
        Activity login = loginScreen();
        ((AppActivity) login).getTitleBar().getLeftView().performClick();
        click(latestDialog(), R.id.common_ui_consent_but);

        Activity splash = next(login);
        assertTrue(splash instanceof SplashActivity);
        assertTrue(login.isFinishing());
        // The restart goes through the splash screen, now in Chinese, and the old login screen
        // finishes.
        assertTrue(((AppActivity) splash).isChinese());
        // Waits past the splash screen's delay so it hands on to the login screen.
        idle(2100);
        Activity again = next(splash);
        assertTrue(again instanceof LoginPhoneActivity);
        assertEquals("登录", text(again.findViewById(R.id.login_phone_but_logIn)));
        // requests now ask the server for Chinese answers
        type(again, R.id.login_phone_account_edit, PHONE);
        // A wrong code makes the server answer; the Chinese message shows the requests now carry
        // the new language.
        type(again, R.id.login_phone_msgCode_edit, wrong(sendCode(again, R.id.login_phone_countdownView, PHONE)));
        tap(again, R.id.login_phone_checkbox);
        tap(again, R.id.login_phone_but_logIn);
        waitToast("验证码错误");

        // and back to English the same way
        ((AppActivity) again).getTitleBar().getLeftView().performClick();
        click(latestDialog(), R.id.common_ui_consent_but);
        Activity english = next(again);
        assertTrue(english instanceof SplashActivity);
        idle(2100);
        assertEquals("Log in", text(next(english).findViewById(R.id.login_phone_but_logIn)));
    }

    @Test
    public void switchingLanguageOnTheHomeScreenRestartsInChinese() throws Exception {
        Activity home = homeScreen();
        TitleBarFragment<?> tasks = fragment(home, HomeFragment.class);
        tasks.getTitleBar().getLeftView().performClick();
        Dialog ask = latestDialog();
        // Refusing the dialog keeps English and starts no screen.
        click(ask, R.id.common_ui_refuse_but);
        assertFalse(((AppActivity) home).isChinese());
        assertEquals(null, shadowOf(home).peekNextStartedActivity());
        pause();
        tasks.getTitleBar().getLeftView().performClick();
        // Each tap builds a new dialog, so the consent is clicked on the one just shown.
        assertNotEquals(ask, latestDialog());
        click(latestDialog(), R.id.common_ui_consent_but);

        Activity splash = next(home);
        assertTrue(splash instanceof SplashActivity);
        assertTrue(home.isFinishing());
        idle(2100);
        // The language header sent to the server becomes zh_CN after the restart.
        assertEquals("zh_CN", EasyConfig.getInstance().getHeaders().get("language"));
        assertTrue(next(splash) instanceof HomeActivity);
    }

    @Test
    public void logoutTellsServerLeavesRtmAndForgetsTheAccount() throws Exception {
        Activity home = homeScreen();
        String token = AccountManager.getMKUserToken();
        RecyclerView navigation = home.findViewById(R.id.tv_home_navigation);
        tapRow(navigation, 1);
        // Quit sits on the Me tab and asks for confirmation before signing out.
        tap(home, R.id.me_fg_but_quit);
        click(latestDialog(), R.id.common_ui_consent_but);

        assertEquals(LoginPhoneActivity.class.getName(), started(home));
        assertTrue(home.isFinishing());
        // Token, user id and token header are all cleared by the logout.
        assertEquals("", AccountManager.getMKUserToken());
        assertEquals("", AccountManager.getMKUserId());
        assertEquals("", EasyConfig.getInstance().getHeaders().get("token"));
        assertFalse(rtmOnline("10001"));
        // The old token is refused with 401, so the server ended the session and did not just lose
        // it on the phone.
        assertEquals(401, request("sys/loginRegister/app/currentUserInfo", null, token).get("code").getAsInt());
        // The privacy agreement stays accepted after logout.
        assertTrue(AccountManager.isMKAgreePrivacyAgreement());
    }

    @Test
    public void accountDeletionIsRequestedAndWithdrawn() throws Exception {
        Activity home = homeScreen();
        String token = AccountManager.getMKUserToken();
        tapRow(home.findViewById(R.id.tv_home_navigation), 1);
        RecyclerView rows = home.findViewById(R.id.me_fg_rcv);
        // Row 3 of the Me list opens the account deletion screen, which shows the signed-in phone
        // number.
        tapRow(rows, 3);
        assertEquals(CancelAccountActivity.class.getName(), started(home));
        Activity cancel = next(home);
        TextView button = cancel.findViewById(R.id.logout_account_consent_but);
        assertEquals(PHONE, text(cancel.findViewById(R.id.logout_account_tv)));
        assertEquals(cancel.getString(R.string.cancel_account_but_apply_for_cancellation), text(button));
        button.performClick();
        // Refusing the confirmation must leave the server's accountDelStatus at 0.
        click(latestDialog(), R.id.common_ui_refuse_but);
        idle(500);
        assertEquals(0, request("sys/loginRegister/app/currentUserInfo", null, token).getAsJsonObject("data").get("accountDelStatus").getAsInt());
        button.performClick();
        click(latestDialog(), R.id.common_ui_consent_but);
        // The button label switches to the withdraw text once the server accepted the request,
        // status 1.
        waitUntil(() -> text(button).equals(cancel.getString(R.string.cancel_account_but_cancellation)));
        assertEquals(1, request("sys/loginRegister/app/currentUserInfo", null, token).getAsJsonObject("data").get("accountDelStatus").getAsInt());
        tap(cancel, R.id.logout_account_refuse_but);
        assertTrue(cancel.isFinishing());

        // opened again, the screen shows the pending request read from the server and withdraws it
        tapRow(rows, 3);
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Activity again = next(home);
        TextView withdraw = again.findViewById(R.id.logout_account_consent_but);
        assertEquals(again.getString(R.string.cancel_account_but_cancellation), text(withdraw));
        withdraw.performClick();
        click(latestDialog(), R.id.common_ui_consent_but);
        waitUntil(() -> text(withdraw).equals(again.getString(R.string.cancel_account_but_apply_for_cancellation)));
        // Withdrawing sets the server status back to 0 and the button back to the apply label.
        assertEquals(0, request("sys/loginRegister/app/currentUserInfo", null, token).getAsJsonObject("data").get("accountDelStatus").getAsInt());
    }

    @Test
    public void loginOnAnotherDeviceSendsThisOneBackToLoginWithNotice() throws Exception {
        // Logging in again makes the server replace the first token, so the restored first login
        // is stale when the app starts.
        LoginBean mine = loginAs(PHONE, PASSWORD);
        loginAs(PHONE, PASSWORD);
        AccountManager.saveLoginBean(mine);
        Activity home = next(startFromLauncher());
        assertTrue(home instanceof HomeActivity);

        // the first request of the home screen is refused with 401
        String screen = started(home);
        assertEquals(LoginPhoneActivity.class.getName(), screen);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The extra "token" set to true tells the login screen to show the another-device notice.
        assertTrue(intent.getBooleanExtra("token", false));
        assertEquals("", AccountManager.getMKUserToken());
        assertEquals("", AccountManager.getMKUserId());
        // refused without an RTM login elsewhere: this phone leaves RTM too
        assertFalse(rtmOnline("10001"));
        Activity login = launch(LoginPhoneActivity.class, intent);

        Dialog notice = latestDialog();
        assertTrue(notice.isShowing());
        // The notice is a dialog shown by the login screen when it is opened with that intent.
        assertEquals(login.getString(R.string.login_another_device_login), text(notice.findViewById(R.id.multiplayer_pair_dialog_tv)));
    }
}
