package com.zenvatia.common;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Test stand-in for the device's media store: a provider under MediaStore's authority that keeps
 * image and thumbnail rows as a phone's media provider does (bucket from the file's folder, date
 * added), and puts photos on the device as a camera app would: a JPEG file plus its row.
 */
public class PhoneMedia extends ContentProvider {

    private final List<ContentValues> mImages = new ArrayList<>();
    private final List<ContentValues> mThumbs = new ArrayList<>();
    private long mNextId = 1;
    private long mClock = 1500000000L;

    /** Registers a fresh, empty media store for this test. */
    public static PhoneMedia install() {
        return Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
    }

    /** The file of an image row (the media store's _data), where a camera app writes the photo asked for. */
    public String fileOf(Uri uri) {
        try (Cursor c = getContext().getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Writes a JPEG of w x h noisy pixels to DCIM/album/name and adds it to the media store. */
    public String addPhoto(String album, String name, int w, int h) throws Exception {
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), album + "/" + name);
        writeJpeg(f, w, h, name.hashCode());
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, f.getPath());
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        return f.getPath();
    }

    /** Writes a JPEG of w x h noisy pixels (noise keeps it large, as a camera's photo is). */
    public static void writeJpeg(File f, int w, int h, long seed) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), jpeg(w, h, seed));
    }

    public static byte[] jpeg(int w, int h, long seed) throws Exception {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Random r = new Random(seed);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, new Color(r.nextInt(256), (x * 255) / w, (y * 255) / h).getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    /** The image rows, oldest first. */
    public List<ContentValues> images() {
        return mImages;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, final String sortOrder) {
        List<ContentValues> rows = new ArrayList<>(table(uri));
        if (uri.getLastPathSegment().matches("\\d+")) {
            rows.removeIf(v -> v.getAsLong("_id") != ContentUris.parseId(uri));
        }
        String[] cols = projection != null ? projection : rows.isEmpty() ? new String[] {"_id"}
                : rows.get(0).keySet().toArray(new String[0]);
        if (sortOrder != null) {
            final String key = sortOrder.split(" ")[0];
            rows.sort(Comparator.comparing((ContentValues v) -> v.getAsLong(key) == null ? 0 : v.getAsLong(key)));
            if (sortOrder.toUpperCase().endsWith(" DESC")) {
                java.util.Collections.reverse(rows);
            }
        }
        MatrixCursor c = new MatrixCursor(cols);
        for (ContentValues v : rows) {
            Object[] row = new Object[cols.length];
            for (int i = 0; i < cols.length; i++) {
                row[i] = v.get(cols[i]);
            }
            c.addRow(row);
        }
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues v = new ContentValues(values);
        long id = mNextId++;
        v.put("_id", id);
        if (table(uri) == mImages) {
            File f = new File(v.getAsString(MediaStore.Images.Media.DATA));
            File dir = f.getParentFile();
            v.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(dir.getPath().toLowerCase().hashCode()));
            v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, dir.getName());
            v.put(MediaStore.Images.Media.DISPLAY_NAME, f.getName());
            v.put(MediaStore.Images.Media.TITLE, f.getName().replaceFirst("\\.[^.]*$", ""));
            v.put(MediaStore.Images.Media.SIZE, f.length());
            v.put(MediaStore.Images.Media.DATE_ADDED, mClock++);
            v.putNull(MediaStore.Images.Media.PICASA_ID);
        }
        table(uri).add(v);
        return ContentUris.withAppendedId(uri, id);
    }

    private List<ContentValues> table(Uri uri) {
        return uri.getPath().contains("/thumbnails") ? mThumbs : mImages;
    }

    /** Scans a file into the store as the platform asks (e.g. for a camera's output file): its row's uri. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        if ("scan_file".equals(method)) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.Media.DATA, arg);
            out.putParcelable(android.content.Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v));
        }
        return out;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
