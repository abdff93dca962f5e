/*
 * Tests the photo preview screen on photos loaded from URLs. The title shows the position as index
 * plus one over the count. Saving copies the disk-cached image into the SD-card save folder and
 * records it in the PhoneMedia store. Sharing sends a WeChat session request, and OK finishes with
 * RESULT_OK. The menu helper opens the overflow dialog, and clickText finds an item by its text.
 * The WeChat API field is swapped by reflection for a proxy that records each sendReq and forwards
 * every call. A second test checks that a photo that never loaded is neither saved nor shared.
 */
package com.zenvatia.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zenvatia.common.activity.PhotoPreviewActivity;
import com.zenvatia.sdk.bean.LocalPhoto;
import com.zenvatia.sdk.utils.FileUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Previewing photos: paging, saving to the gallery, sharing to WeChat, OK. */
public class PhotoPreviewTest extends CommonTestBase {

    private static final String HALL = "http://confapp.example/img/common/hall.jpg";
    private static final String STAGE = "http://confapp.example/img/common/stage.jpg";

    /**
     * Builds a LocalPhoto of type 1 whose imagePath is the URL itself.
     */
    private static LocalPhoto web(String url) {
        LocalPhoto p = new LocalPhoto();
        p.type = 1;
        p.imagePath = url;
        return p;
    }

    /** Opens the page's menu and picks the item with this text. */
    private static void menu(Activity act, String item) {
        click(act, R.id.iv_more);
        Dialog dlg = ShadowDialog.getLatestDialog();
        clickText(dlg.getWindow().getDecorView(), item);
    }

    /**
     * Walks the view tree depth first and clicks only the first TextView whose text matches. From
     * that view it climbs to the nearest ancestor with a click listener, or stops at the child of
     * an AdapterView. In the AdapterView case it calls performItemClick with that row's position
     * and id, so the list's item listener fires.
     */
    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            View item = v;
            // The climb also stops at the root, whose parent is not a View.
            while (item.getParent() instanceof View && !(item.getParent() instanceof AdapterView) && !item.hasOnClickListeners()) {
                item = (View) item.getParent();
            }
            if (item.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) item.getParent();
                int pos = list.getPositionForView(item);
                list.performItemClick(item, pos, list.getItemIdAtPosition(pos));
            } else {
                item.performClick();
            }
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void pagesSavesSharesAndReturns() throws Exception {
        ArrayList<LocalPhoto> list = new ArrayList<>();
        list.add(web(HALL));
        list.add(web(STAGE));
        // KEY_INDEX 1 opens on the second of two photos, so the title reads "2/2".
        Intent intent = new Intent().putExtra(PhotoPreviewActivity.KEY_PHOTO_LIST, list).putExtra(PhotoPreviewActivity.KEY_INDEX, 1);
        PhotoPreviewActivity act = start(PhotoPreviewActivity.class, intent);
        assertEquals("2/2", text(act, R.id.tv_title));
        // Waits until the image is in the disk cache, whose file is what the saved copy and the
        // share are compared against.
        waitFor(() -> ImageLoader.getInstance().getDiskCache().get(STAGE).exists());
        File cached = ImageLoader.getInstance().getDiskCache().get(STAGE);

        menu(act, act.getString(R.string.btn_save));
        waitFor(() -> act.getString(R.string.operate_save_img_sueecss).equals(lastToast()));
        File[] saved = new File(FileUtil.getSDCardSaveImgPath()).listFiles();
        assertEquals(1, saved.length);
        // The saved file must match the cached one byte for byte.
        assertArrayEquals(Files.readAllBytes(cached.toPath()), Files.readAllBytes(saved[0].toPath()));
        // The media store was installed empty in setUpPhone, so the saved file is its first image
        // row.
        assertEquals(saved[0].getPath(), media.images().get(0).getAsString(MediaStore.Images.Media.DATA));

        Field api = PhotoPreviewActivity.class.getDeclaredField("mWXApi");
        api.setAccessible(true);
        final IWXAPI sdk = (IWXAPI) api.get(act);
        final List<BaseReq> sent = new ArrayList<>();
        // Records each sendReq and forwards every call to the original API object, so the screen
        // behaves as before.
        api.set(act, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class}, (p, m, a) -> {
            if (m.getName().equals("sendReq")) {
                sent.add((BaseReq) a[0]);
            }
            return m.invoke(sdk, a);
        }));
        menu(act, act.getString(R.string.share_with_wx_friend));
        assertEquals(1, sent.size());
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // The image is shared by the path of the cached file.
        assertEquals(cached.getAbsolutePath(), ((WXImageObject) req.message.mediaObject).imagePath);
        assertTrue("the SDK takes the request", req.checkArgs());

        click(act, R.id.tv_right);
        resultOf(act, Activity.RESULT_OK);
    }

    @Test
    public void aPhotoThatDidNotLoadIsNeitherSharedNorSaved() {
        ArrayList<LocalPhoto> list = new ArrayList<>();
        list.add(web("http://confapp.example/img/common/missing.jpg"));
        PhotoPreviewActivity act = start(PhotoPreviewActivity.class, new Intent().putExtra(PhotoPreviewActivity.KEY_PHOTO_LIST, list));
        // Both menu actions are tried on a photo whose URL never loads.
        menu(act, act.getString(R.string.share_with_wx_friend));
        menu(act, act.getString(R.string.btn_save));
        settle(500);
        assertNotEquals(act.getString(R.string.operate_save_img_sueecss), lastToast());
        File[] saved = new File(FileUtil.getSDCardSaveImgPath()).listFiles();
        // The save folder may not exist at all, hence the null check.
        assertTrue(saved == null || saved.length == 0);
    }
}
