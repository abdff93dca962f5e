/*
 * Tests the user's own profile screen, its one-field edit page and the about page. The edit helper
 * clicks a profile row, keeps the intent that was started and opens AccountEditAct with it. The
 * edit page's result is then handed back to the profile with receiveResult, as the platform would
 * do. Each change is checked in three places: the server's Store record for user 1001, the
 * profile's views and UserMng's logged-in user. The avatar flow chains the photo picker and the
 * crop screen, returns their results innermost first, and checks that the uploaded file is square.
 */
package com.zenvatia.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.zenvatia.common.activity.AboutActivity;
import com.zenvatia.common.activity.AccountEditAct;
import com.zenvatia.common.activity.AccountInfoActivity;
import com.zenvatia.common.activity.CropImageActivity;
import com.zenvatia.common.activity.PhotoSelectActivity;
import com.zenvatia.sdk.mng.ListenerMng;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.view.WebViewActivity;
import com.zenvatia.widgets.recyclerview.GMRecyclerView;

import org.junit.Test;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import localserver.LocalServer;
import localserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One's own profile with the rules of its edit page, and the about page. */
public class AccountInfoTest extends CommonTestBase {

    /**
     * Reads a field of user 1001 straight from the server's Store, so assertions see what was
     * saved rather than what a screen shows.
     */
    private static String stored(String field) {
        return Store.find("users", "UserId", 1001).get(field).getAsString();
    }

    /**
     * The last edit request, set by edit(), kept so the edit page's result can be delivered back
     * to the profile for that same request.
     */
    private Intent mEditReq;

    private AccountEditAct edit(AccountInfoActivity info, int row) {
        click(info, row);
        mEditReq = nextStarted();
        return start(AccountEditAct.class, mEditReq);
    }

    /**
     * Sets the input's text directly, so the leading and trailing spaces the tests type reach the
     * page unchanged.
     */
    private static void type(AccountEditAct act, String text) {
        ((EditText) act.findViewById(R.id.et_info_input)).setText(text);
    }

    @Test
    public void showsAndChangesTheProfileAndAvatar() throws Exception {
        loginAlice();
        // The bio is added only to the server record, after loginAlice has copied the profile, so
        // the screen can show it only by fetching it.
        Store.find("users", "UserId", 1001).addProperty("Bio", "Talks about payments.");
        AtomicInteger avatarChanged = new AtomicInteger();
        // Counts avatar-change notifications; the flow below must raise exactly one.
        ListenerMng.getInstance().setOnAvatarListener(avatarChanged::incrementAndGet);
        AccountInfoActivity info = start(AccountInfoActivity.class, new Intent());
        assertEquals("Alice Chen", text(info, R.id.view_name));
        assertEquals("Zenvatia Labs", text(info, R.id.view_company));
        waitFor(() -> text(info, R.id.view_bio).equals("Talks about payments."));

        AccountEditAct edit = edit(info, R.id.layout_company);
        assertEquals("Company", text(edit, R.id.tv_title));
        assertEquals("Zenvatia Labs", text(edit, R.id.et_info_input));
        // The surrounding spaces are typed on purpose: the stored company must come back trimmed.
        type(edit, "  Zenvatia Cloud ");
        click(edit, R.id.tv_right);
        shadowOf(info).receiveResult(mEditReq, Activity.RESULT_OK, resultOf(edit, Activity.RESULT_OK));
        assertEquals("Zenvatia Cloud", stored("Company"));
        // The bio is unchanged in the store, so updating one field does not clear the others.
        assertEquals("Talks about payments.", stored("Bio"));
        assertEquals("Zenvatia Cloud", text(info, R.id.view_company));
        assertEquals("Zenvatia Cloud", UserMng.getInstance().getLoginUser().Company);

        // A 900x700 photo is not square, so the square check further down shows the crop was
        // applied.
        media.addPhoto("Camera", "me.jpg", 900, 700);
        click(info, R.id.iv_info_avat);
        Intent pickReq = nextStarted();
        PhotoSelectActivity pick = start(PhotoSelectActivity.class, pickReq);
        waitFor(() -> text(pick, R.id.tv_all_photo).endsWith(" 1"));
        // Row 1 is the first photo, because row 0 of the picker's grid is the camera entry, as the
        // camera test in PhotoSelectTest shows.
        clickRow((GMRecyclerView) pick.findViewById(R.id.lst_view_photo), 1);
        Intent cropReq = nextStarted();
        CropImageActivity crop = start(CropImageActivity.class, cropReq);
        waitFor(() -> crop.findViewById(R.id.crop_img_view).getVisibility() == View.VISIBLE);
        click(crop, R.id.btn_save);
        // Results go back innermost first, crop to picker and then picker to profile, matching the
        // order the screens were opened.
        shadowOf(pick).receiveResult(cropReq, Activity.RESULT_OK, resultOf(crop, Activity.RESULT_OK));
        shadowOf(info).receiveResult(pickReq, Activity.RESULT_OK, resultOf(pick, Activity.RESULT_OK));

        waitFor(() -> avatarChanged.get() == 1);
        String url = stored("AvatarFileName");
        assertTrue(url, url.startsWith("http://confapp.example/upload/avatar/1001_"));
        assertEquals(url, UserMng.getInstance().getLoginUser().AvatarFileName);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        // Maps the avatar URL to its file under LocalServer.DATA/static by dropping the host part,
        // so the upload can be decoded.
        BitmapFactory.decodeFile(new File(LocalServer.DATA, "static" + url.substring("http://confapp.example".length())).getPath(), o);
        assertTrue(o.outWidth > 0);
        // A difference of up to one pixel is allowed between width and height.
        assertTrue("square", Math.abs(o.outWidth - o.outHeight) <= 1);
        assertEquals("Zenvatia Cloud", stored("Company"));
    }

    @Test
    public void theEditPageRefusesAnEmptyValueAndSendsNoUnchangedOne() {
        loginAlice();
        AccountInfoActivity info = start(AccountInfoActivity.class, new Intent());
        AccountEditAct edit = edit(info, R.id.layout_name);
        // Whitespace alone counts as empty: the page shows the input tip and stays open.
        type(edit, "   ");
        click(edit, R.id.tv_right);
        assertEquals(edit.getString(R.string.reg_input_info_tip), lastToast());
        assertFalse(edit.isFinishing());

        // Typing the current name back finishes the page with RESULT_CANCELED, and the stored name
        // stays the same.
        type(edit, "Alice Chen");
        click(edit, R.id.tv_right);
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
        assertEquals("Alice Chen", stored("FullName"));
    }

    @Test
    public void aRefusedUpdateShowsAnErrorAndStaysAndASecondSaveSends() {
        loginAlice();
        String token = UserMng.getInstance().getToken();
        // With an invalid token the server refuses the update; the token is restored later in the
        // test.
        UserMng.getInstance().setUserToken("expired");
        AccountInfoActivity info = start(AccountInfoActivity.class, new Intent());
        AccountEditAct edit = edit(info, R.id.layout_title);
        type(edit, "CTO");
        click(edit, R.id.tv_right);
        waitFor(() -> edit.getString(R.string.data_error).equals(lastToast()));
        assertFalse(edit.isFinishing());
        // Neither the server record nor the local copy may take the refused title.
        assertEquals("Product Manager", stored("Title"));
        assertEquals("Product Manager", UserMng.getInstance().getLoginUser().Title);

        UserMng.getInstance().setUserToken(token);
        // The typed "CTO" is still in the field, so a second save sends it with the restored
        // token.
        click(edit, R.id.tv_right);
        waitFor(() -> "CTO".equals(stored("Title")));
        waitFor(edit::isFinishing);
    }

    @Test
    public void aboutOpensItsTwoPages() {
        AboutActivity about = start(AboutActivity.class, new Intent());
        assertEquals("About", text(about, R.id.tv_title));
        // The first row opens WebViewActivity with the about page's address; the second only has
        // its URL extra checked.
        click(about, R.id.view_gmic);
        Intent page = nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        WebViewActivity web = start(WebViewActivity.class, page);
        assertEquals("About", text(web, R.id.tv_title));
        assertEquals("http://www.event-one.example/about.php",
                shadowOf((WebView) web.findViewById(R.id.web_content)).getLastLoadedUrl());
        click(about, R.id.view_gwc);
        assertEquals("http://www.event-two.example/", nextStarted().getStringExtra(WebViewActivity.KEY_URL));
    }
}
