/*
 * Registers new users through the email form, the phone path with its country picker, and the
 * base-info screen, each against the local server's users table. Tests reach the forms the way a
 * user does: they start at the login screen and follow each started activity with followNext, and
 * picker results are handed back with receiveResult. Success is checked in the stored user row and
 * in UserMng's login user and token. Failures are checked by toast, by the users table still
 * holding two rows, and by noCallSent, which holds only when no wait dialog was ever shown.
 */
package com.zenvatia.login;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zenvatia.common.activity.PhotoSelectActivity;
import com.zenvatia.login.login.LoginActNew;
import com.zenvatia.login.regist.CountrySelectAct;
import com.zenvatia.login.regist.RegistBaseInfoAct;
import com.zenvatia.login.regist.RegisterActEmail;
import com.zenvatia.login.regist.RegisterActPhone;
import com.zenvatia.login.regist.RegisterActPhoneSelect;
import com.zenvatia.main.MainAct;
import com.zenvatia.sdk.bean.LocalPhoto;
import com.zenvatia.sdk.chat.ChatMng;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.utils.Utils;
import com.zenvatia.sdk.view.InputViewNormal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import localserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends LoginTestBase {

    /**
     * Reached from the login screen's register link, so the form is opened as the app opens it.
     */
    private RegisterActEmail openEmailForm() throws Exception {
        LoginActNew login = start(LoginActNew.class, new Intent());
        click(login, R.id.tv_login_register);
        return (RegisterActEmail) followNext();
    }

    /**
     * Every call overwrites all six fields, so one form can be reused for a loop of cases; company
     * and title are fixed because no test varies them.
     */
    private static void fill(Activity act, String email, String name, String phone, String pwd) {
        type(act, R.id.input_email, email);
        type(act, R.id.input_name, name);
        type(act, R.id.input_company, "Acme");
        type(act, R.id.input_title, "Engineer");
        type(act, R.id.input_phone, phone);
        type(act, R.id.input_pwd, pwd);
    }

    /** Hands a result from the started activity back to the one that asked for it. */
    private static void answer(Activity asker, Activity answered) {
        // The answered activity's own intent is passed as the request, so the asker's shadow
        // matches it to the call that launched it and delivers the code and data the answered
        // activity set.
        ShadowActivity s = shadowOf(answered);
        shadowOf(asker).receiveResult(answered.getIntent(), s.getResultCode(), s.getResultIntent());
    }

    @Test
    public void registerByEmailWithAvatarLogsInAndOpensMain() throws Exception {
        RegisterActEmail act = openEmailForm();
        click(act, R.id.tv_reg_avat);
        Intent pick = nextStarted();
        assertEquals(PhotoSelectActivity.class.getName(), pick.getComponent().getClassName());
        LocalPhoto photo = new LocalPhoto();
        photo.imagePath = new File("stubs/data/static/img/avatar/1002.png").getAbsolutePath();
        ArrayList<LocalPhoto> photos = new ArrayList<>();
        photos.add(photo);
        // The picker is answered directly with RESULT_OK and a one-photo list under key_return_lst
        // pointing at a stub image on disk; the wait dialog that follows must close before the
        // form is filled.
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("key_return_lst", photos));
        waitForDialogClosed();

        fill(act, "carol@example.com", "Carol Wu", "13900002000", "carol123");
        click(act, R.id.btn_reg_register);
        assertTrue(followNext() instanceof MainAct);

        JsonObject carol = user("Email", "carol@example.com");
        assertEquals("carol@example.com", carol.get("UserName").getAsString());
        assertEquals("Carol Wu", carol.get("FullName").getAsString());
        assertEquals("13900002000", carol.get("Mobile").getAsString());
        // The server keeps the MD5 of the password, not its text, so the expected value is hashed
        // the same way.
        assertEquals(Utils.getMD5OfString("carol123"), carol.get("password_hash").getAsString());
        assertTrue(carol.get("AvatarFileName").getAsString().contains("/upload/avatar/"));
        long id = carol.get("UserId").getAsLong();
        assertEquals(id, UserMng.getInstance().getLoginUser().UserId);
        // Both the client's login user and the server's token lookup must name the new id, which
        // shows the app logged in with what the server issued.
        assertEquals(id, Store.userOf(UserMng.getInstance().getToken()));
        waitFor(() -> ChatMng.getInstance().isConnected());
    }

    @Test
    public void registerByPhoneWithCountryFromTheListLogsInByCellphone() throws Exception {
        RegisterActEmail email = openEmailForm();
        click(email, R.id.tv_reg_phone_register);
        RegisterActPhoneSelect select = (RegisterActPhoneSelect) followNext();
        // Choosing phone registration replaces the email form rather than stacking the new screen
        // on top of it.
        assertTrue(email.isFinishing());

        click(select, R.id.tv_sel_country);
        CountrySelectAct countries = (CountrySelectAct) followNext();
        RecyclerView list = (RecyclerView) countries.findViewById(R.id.lst_country);
        // The country list fills asynchronously, so it is polled until it holds more than 200
        // entries.
        waitFor(() -> list.getAdapter().getItemCount() > 200);
        // the search keeps the countries that hold the text under their letters; an empty box all
        type(countries, R.id.et_search, "germ");
        settle(100);
        // Three rows remain for germ, among them the letter row G and Germany; settle first gives
        // the filter 100 ms to apply.
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(shownTexts(list).containsAll(Arrays.asList("G", "Germany")));
        type(countries, R.id.et_search, "");
        // Clearing the box restores the full list at once, with no settle needed.
        assertTrue(list.getAdapter().getItemCount() > 200);
        type(countries, R.id.et_search, "Germ");
        settle(100);
        // With Germ typed, the third visible row is clicked, which closes the picker; answer then
        // passes its result back, so the select screen shows +49.
        list.getChildAt(2).performClick();
        assertTrue(countries.isFinishing());
        answer(select, countries);
        assertEquals("+49", text(select, R.id.tv_sel_top_num));

        type(select, R.id.et_sel_phone, "15112345678");
        click(select, R.id.btn_sel_register);
        RegisterActPhone phone = (RegisterActPhone) followNext();
        type(phone, R.id.input_name, "Dieter Braun");
        type(phone, R.id.input_company, "Acme");
        type(phone, R.id.input_title, "Engineer");
        type(phone, R.id.input_email, "dieter@example.com");
        type(phone, R.id.input_pwd, "dieter123");
        click(phone, R.id.btn_reg_register);
        assertTrue(followNext() instanceof MainAct);

        // The user name joins the country code to the number: 49 and 15112345678 give
        // 4915112345678, while Mobile keeps the bare number.
        JsonObject dieter = user("UserName", "4915112345678");
        assertEquals("15112345678", dieter.get("Mobile").getAsString());
        assertEquals("Germany", dieter.get("Country").getAsString());
        assertEquals(dieter.get("UserId").getAsLong(), Store.userOf(UserMng.getInstance().getToken()));
    }

    @Test
    public void registerWithBaseInfoReturnsOkLoggedIn() {
        Intent intent = new Intent().putExtra(RegistBaseInfoAct.KEY_PHONE_NUMBER, "15500001111")
                .putExtra(RegistBaseInfoAct.KEY_COUNTRY_CODE, "86").putExtra(RegistBaseInfoAct.KEY_COUNTYR, "China")
                .putExtra(RegistBaseInfoAct.KEY_COUNTRY_ISO, "CN");
        // Built directly with the extras the phone step would pass, so this screen is tested on
        // its own.
        RegistBaseInfoAct act = Robolectric.buildActivity(RegistBaseInfoAct.class, intent).setup().get();
        assertEquals("15500001111", text(act, R.id.tv_phone));
        int[] ids = {R.id.view_input_mail, R.id.view_input_name, R.id.view_input_password, R.id.view_input_company,
                R.id.view_input_job_title};
        String[] values = {"erin@example.com", "Erin Zhao", "erin1234", "Acme", "Designer"};
        // These inputs are InputViewNormal rather than the NormalInputView or EditText that type
        // handles, so their inner EditText is set instead.
        for (int i = 0; i < ids.length; i++) {
            ((InputViewNormal) act.findViewById(ids[i])).getEditText().setText(values[i]);
        }
        click(act, R.id.btn_regist);
        // The screen finishes with RESULT_OK instead of starting main, and only after the server
        // answers, hence the wait.
        waitFor(act::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        // Same rule as the phone path: 86 and 15500001111 give the user name 8615500001111.
        JsonObject erin = user("UserName", "8615500001111");
        assertEquals("Erin Zhao", erin.get("FullName").getAsString());
        assertEquals(erin.get("UserId").getAsLong(), UserMng.getInstance().getLoginUser().UserId);
    }

    @Test
    public void takenEmailOrPhoneGivesItsErrorAndNoLogin() throws Exception {
        RegisterActEmail act = openEmailForm();
        // The mixed-case address is still answered as taken.
        fill(act, "Alice@example.com", "Alice Again", "13900002001", "secret12");
        click(act, R.id.btn_reg_register);
        waitForDialogClosed();
        assertEquals(str(R.string.error_reg_email_exist), lastToast());

        fill(act, "new@example.com", "Bob Again", "13800001002", "secret12");
        click(act, R.id.btn_reg_register);
        // The first dialog is already closed, so waitForDialogClosed cannot tell when this second
        // answer arrives; the toast is polled instead.
        waitFor(() -> str(R.string.error_reg_phone_exist).equals(lastToast()));

        assertEquals(2, Store.table("users").size());
        assertFalse(UserMng.getInstance().isLogin());
        assertFalse(act.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void emptyOrMalformedFieldsAreRefusedBeforeAnyCall() throws Exception {
        RegisterActEmail act = openEmailForm();
        // Each row holds email, name, phone, password and the expected tip. Each row breaks one
        // rule while the others hold: an empty name, an email without @, a phone with a dash and
        // too few digits, and a five-character password.
        String[][] cases = {
                {"dan@example.com", "", "13900002002", "secret12", str(R.string.reg_input_info_tip)},
                {"dan.example.com", "Dan", "13900002002", "secret12", str(R.string.reg_input_email_tip)},
                {"dan@example.com", "Dan", "139-0000", "secret12", str(R.string.reg_input_phone_tip)},
                {"dan@example.com", "Dan", "13900002002", "12345", str(R.string.reg_input_password_tip)}};
        for (String[] c : cases) {
            fill(act, c[0], c[1], c[2], c[3]);
            click(act, R.id.btn_reg_register);
            // The tip is read straight after the click, since validation refuses the input before
            // any request is made.
            assertEquals(c[4], lastToast());
        }
        assertTrue(noCallSent());

        click(act, R.id.tv_reg_phone_register);
        RegisterActPhoneSelect select = (RegisterActPhoneSelect) followNext();
        type(select, R.id.et_sel_phone, "151");
        click(select, R.id.btn_sel_register);
        // Three digits are refused on the select screen itself, so neither the next screen nor a
        // call follows.
        assertEquals(str(R.string.reg_input_phone_tip), lastToast());
        assertNull(nextStarted());
        assertTrue(noCallSent());
        assertEquals(2, Store.table("users").size());
    }
}
