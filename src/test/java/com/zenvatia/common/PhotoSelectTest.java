/*
 * Tests the photo picker against the PhoneMedia store. It covers switching albums and picking with
 * compression, taking a camera photo and cropping it, the selection limit and the preview
 * hand-off, and an empty phone. Each test launches the picker through a static starter on a bare
 * caller activity. open() then starts the picker with the captured intent and waits until the
 * album label ends with the expected count. Results come back as a LocalPhoto list under
 * KEY_RETURN_PATH_LST, and the camera, crop and preview results are fed in with receiveResult.
 */
package com.zenvatia.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.zenvatia.common.activity.CropImageActivity;
import com.zenvatia.common.activity.PhotoPreviewActivity;
import com.zenvatia.common.activity.PhotoSelectActivity;
import com.zenvatia.sdk.bean.LocalPhoto;
import com.zenvatia.widgets.recyclerview.GMRecyclerView;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking photos and cropping them, then the rules the picking rests on. */
public class PhotoSelectTest extends CommonTestBase {

    /**
     * The label ends with " " plus the number of photos once the phone's photos have loaded;
     * open(3) waits for "... 3".
     */
    private PhotoSelectActivity open(int photosOnPhone) {
        PhotoSelectActivity act = start(PhotoSelectActivity.class, nextStarted());
        waitFor(() -> text(act, R.id.tv_all_photo).endsWith(" " + photosOnPhone));
        return act;
    }

    private static ArrayList<LocalPhoto> photos(Intent result) {
        return (ArrayList<LocalPhoto>) result.getSerializableExtra(PhotoSelectActivity.KEY_RETURN_PATH_LST);
    }

    @Test
    public void picksPhotosOfAnAlbumCompressedToTheSizeAsked() throws Exception {
        media.addPhoto("Camera", "c1.jpg", 1600, 1200);
        media.addPhoto("Trip", "t1.jpg", 1600, 1200);
        media.addPhoto("Trip", "t2.jpg", 1200, 1600);
        // The 3 shows up as the limit in the "0/3" title, and the 40 matches the 40 KB bound
        // checked on each returned file.
        PhotoSelectActivity.startActForCompress(caller(), 7, 3, 40);
        PhotoSelectActivity act = open(3);
        assertEquals("0/3", text(act, R.id.tv_title));

        click(act, R.id.tv_all_photo);
        GMRecyclerView albums = (GMRecyclerView) act.findViewById(R.id.lst_view_album);
        assertEquals(View.VISIBLE, albums.getVisibility());
        clickRow(albums, "Trip");
        // Lets the album list's delayed hiding run before checking that it is gone.
        pass(300);
        assertEquals(View.GONE, albums.getVisibility());
        assertEquals("Trip 2", text(act, R.id.tv_all_photo));

        GMRecyclerView grid = (GMRecyclerView) act.findViewById(R.id.lst_view_photo);
        // In this start there is no camera row, so positions 0 and 1 are the two Trip photos.
        clickRow(grid, 0);
        clickRow(grid, 1);
        assertEquals("2/3", text(act, R.id.tv_title));
        click(act, R.id.tv_right);

        ArrayList<LocalPhoto> got = photos(resultOf(act, Activity.RESULT_OK));
        assertEquals(2, got.size());
        for (LocalPhoto p : got) {
            File big = new File(p.imagePath);
            File small = new File(p.thumbnailPath);
            // Compressed copies are named l_ for the large image (at most 40 KB) and s_ for the
            // thumbnail (at most 25 KB).
            assertTrue(p.imagePath, big.getName().startsWith("l_") && big.length() > 0 && big.length() <= 40 * 1024);
            assertTrue(p.thumbnailPath, small.getName().startsWith("s_") && small.length() > 0 && small.length() <= 25 * 1024);
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(p.imagePath, o);
            // The reported width must be the real width of the compressed file, and smaller than
            // the 1600-pixel original.
            assertEquals(o.outWidth, p.imgWidth);
            assertTrue(p.imgWidth > 0 && p.imgWidth < 1600 && p.imgHeight < 1600);
        }
    }

    @Test
    public void takesAPhotoWithTheCameraAndCropsItSquare() throws Exception {
        media.addPhoto("Camera", "c1.jpg", 800, 600);
        // With the fourth argument true, row 0 of the grid starts the camera; the 100 matches the
        // 100 KB bound on the cropped file.
        PhotoSelectActivity.startActForResult(caller(), 8, 100, 1, true, false);
        PhotoSelectActivity act = open(1);

        clickRow((GMRecyclerView) act.findViewById(R.id.lst_view_photo), 0);
        Intent camera = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent's output URI is looked up in the media store to find the file a camera
        // app would write.
        File shot = new File(media.fileOf((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        // Writes a 1200x900 shot into that file before the camera's OK is delivered.
        PhoneMedia.writeJpeg(shot, 1200, 900, 42);
        shadowOf(act).receiveResult(camera, Activity.RESULT_OK, new Intent());

        Intent cropReq = nextStarted();
        assertEquals(CropImageActivity.class.getName(), cropReq.getComponent().getClassName());
        CropImageActivity crop = start(CropImageActivity.class, cropReq);
        waitFor(() -> crop.findViewById(R.id.crop_img_view).getVisibility() == View.VISIBLE);
        click(crop, R.id.btn_rotate);
        click(crop, R.id.btn_save);
        Intent cropped = resultOf(crop, Activity.RESULT_OK);
        String path = cropped.getStringExtra(CropImageActivity.KEY_RETURN_PATH);
        assertTrue(new File(path).length() > 0 && new File(path).length() <= 100 * 1024);

        shadowOf(act).receiveResult(cropReq, Activity.RESULT_OK, cropped);
        ArrayList<LocalPhoto> got = photos(resultOf(act, Activity.RESULT_OK));
        assertEquals(1, got.size());
        assertEquals(path, got.get(0).imagePath);
        assertTrue(got.get(0).imgWidth > 0);
        // The crop result must be square to within one pixel, even after the rotate.
        assertTrue("square", Math.abs(got.get(0).imgWidth - got.get(0).imgHeight) <= 1);
        // The picker deletes the camera's original file once the crop is returned.
        assertFalse("the camera's file is dropped", shot.exists());
    }

    @Test
    public void selectionStopsAtTheLimitAndGoesToPreview() throws Exception {
        for (int i = 0; i < 3; i++) {
            media.addPhoto("Camera", "c" + i + ".jpg", 640, 480);
        }
        // A limit of 2; the third pick is refused with a toast and the count stays 2/2.
        PhotoSelectActivity.startActForResult(caller(), 9, 300, 2, false, true);
        PhotoSelectActivity act = open(3);
        GMRecyclerView grid = (GMRecyclerView) act.findViewById(R.id.lst_view_photo);

        clickRow(grid, 1);
        clickRow(grid, 2);
        clickRow(grid, 3);
        assertEquals("You can choose at most 2 photos", lastToast());
        assertEquals("2/2", text(act, R.id.tv_title));
        // Deselecting row 1 and selecting row 3 keeps the count at two.
        clickRow(grid, 1);
        clickRow(grid, 3);
        assertEquals("2/2", text(act, R.id.tv_title));
        assertEquals("Preview(2)", text(act, R.id.tv_preview));

        click(act, R.id.tv_preview);
        Intent previewReq = nextStarted();
        assertEquals(PhotoPreviewActivity.class.getName(), previewReq.getComponent().getClassName());
        ArrayList<LocalPhoto> shown = (ArrayList<LocalPhoto>) previewReq.getSerializableExtra(PhotoPreviewActivity.KEY_PHOTO_LIST);
        // An OK from the preview, even with an empty intent, makes the picker finish with its
        // selection.
        shadowOf(act).receiveResult(previewReq, Activity.RESULT_OK, new Intent());
        ArrayList<LocalPhoto> got = photos(resultOf(act, Activity.RESULT_OK));
        assertEquals(2, got.size());
        assertEquals(shown.get(0).imagePath, got.get(0).imagePath);
        // In this start the photos come back as the original .jpg files, not compressed copies.
        assertTrue("originals are returned", got.get(1).imagePath.endsWith(".jpg"));
    }

    @Test
    public void aPhoneWithoutPhotosShowsAnErrorAndCloses() {
        // With no photos on the phone the picker shows the data error toast and finishes by
        // itself.
        PhotoSelectActivity.startActForResult(caller(), 10, 300, 1, false, true);
        PhotoSelectActivity act = start(PhotoSelectActivity.class, nextStarted());
        waitFor(act::isFinishing);
        assertEquals(act.getString(R.string.data_error), lastToast());
    }
}
