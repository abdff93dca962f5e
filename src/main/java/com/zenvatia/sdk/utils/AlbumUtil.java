/*
 * Reads the device's external image store through a ContentResolver and groups the pictures into
 * albums keyed by folder (bucket) ID, plus one album holding every image. A lazily created
 * singleton owns the resolver, a thumbnail map and a bucket map. getImagesBucketList(true)
 * rebuilds both maps: it loads thumbnail paths keyed by image ID first, then walks the image rows
 * newest first and skips files that no longer exist. The returned list merges duplicate Camera
 * albums and orders the albums as all images, DCIM, Camera, then the rest. clear() drops the
 * cached data and the instance, so the next getInstance() starts over.
 */
package com.zenvatia.sdk.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;

import com.zenvatia.sdk.R;
import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.bean.LocalAlbum;
import com.zenvatia.sdk.bean.LocalPhoto;
import com.zenvatia.sdk.consts.GlobalConst;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 相册操作类
 * 
 */
public class AlbumUtil {
	
	/**
	 * Single shared instance; getInstance creates and initializes it, and clear() sets it back to
	 * null.
	 */
	private static AlbumUtil albumUtil;						// AlbumUtil 对象
	/**
	 * Album holding every existing image across all buckets; set to null at the start of each
	 * rebuild and created only when the query returns at least one row.
	 */
	private LocalAlbum allImage;							// 本地所有图片对象
    private final String ALBUM_CAMERA_NAME = "Camera";		// 相机默认相册目录
    private final String ALBUM_DCIM_NAME = "DCIM";			// 系统默认相册目录
    /**
     * True while buildImagesBucketList runs; public so callers can see that a scan is in progress.
     */
    public boolean isGettingData = false;					// 当前是否正在读数
    private ContentResolver mCResolver;						// 系统 ContentResolver 对象
    /**
     * Maps an image ID, as a string, to its thumbnail file path; filled by getThumbnailColumnData
     * and read while building each photo.
     */
    HashMap<String, String> thumbnailList = new HashMap<String, String>();
    /**
     * Maps a bucket ID to the album built for that folder; its values become the list returned by
     * getImagesBucketList.
     */
    HashMap<String, LocalAlbum> bucketList = new HashMap<String, LocalAlbum>();
    
    /**
     * AlbumUtil 实例对象
     * @return AlbumUtil
     */
    public static AlbumUtil getInstance()
    {
        // Creates the instance on first use or after clear(); init must run before any query
        // because it supplies the resolver.
        if (albumUtil == null)
        {
        	albumUtil = new AlbumUtil();
        	albumUtil.init();
        }
        return albumUtil;
    }
    
    /**
     * 清空本地缓存的数据
     */
    public static void clear() {
    	if (albumUtil != null) {
    		try {
    			// Empties the caches, then nulls the resolver and the instance. The all-images
    			// list is cleared in place, so a list previously returned by getImagesBucketList
    			// that holds that album sees it emptied too.
    			albumUtil.thumbnailList.clear();
    			albumUtil.bucketList.clear();
    			if (albumUtil.allImage != null && albumUtil.allImage.imageList != null) {
    				albumUtil.allImage.imageList.clear();
    			}
    			albumUtil.mCResolver = null;
    			albumUtil = null;
    		} catch (NullPointerException e) {}
    	}
    }
    
    /**
     * The resolver comes from the application context, not from an Activity.
     */
    private void init() {
    	mCResolver = GMICApp.getContext().getContentResolver();
    }

    // 得到缩略图
    private void getThumbnail()
    {
        String[] projection ={ Thumbnails._ID, Thumbnails.IMAGE_ID, Thumbnails.DATA };
        
        // No selection or sort order is given, so every thumbnail row is returned.
        Cursor cursor = mCResolver.query(Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
        
        getThumbnailColumnData(cursor);
    }
    
    // 从cursor中获得缩略图
    private void getThumbnailColumnData(Cursor cur)
    {
        if (cur != null) {
            if (cur.moveToFirst()) {
                int image_idColumn = cur.getColumnIndex(Thumbnails.IMAGE_ID);
                int dataColumn = cur.getColumnIndex(Thumbnails.DATA);
                do {
                	int image_id = cur.getInt(image_idColumn);
                    String image_path = cur.getString(dataColumn);
                    // The key is the ID converted to a string so it matches the string _id read
                    // from the media rows. If several thumbnails share one image ID, the last row
                    // read wins.
                    thumbnailList.put(""+ image_id, image_path);
                } while (cur.moveToNext());
            }
            // Closed whether or not any row was read.
            cur.close();
        }
    }
    
    // 扫描图片
    private void buildImagesBucketList()
    {
    	// Resets all state before scanning, so a rebuild never keeps folders or thumbnails from an
    	// earlier scan.
    	isGettingData = true;
    	allImage = null;
    	bucketList.clear();
    	thumbnailList.clear();
        // Thumbnails must be loaded first because each photo below looks up its thumbnail by ID.
        getThumbnail();

        String columns[] = new String[] { Media._ID, Media.BUCKET_ID, Media.PICASA_ID, Media.DATA, Media.DISPLAY_NAME, Media.TITLE, Media.SIZE, Media.BUCKET_DISPLAY_NAME };
        // 得到一个游标
        Cursor cur = mCResolver.query(Media.EXTERNAL_CONTENT_URI, columns, null, null, Media.DATE_ADDED);
        if (cur != null) {
            // Rows are sorted by DATE_ADDED ascending, and the loop starts at the last row and
            // moves backwards, so photos are added newest first.
            if (cur.moveToLast())
            {
                // 获取指定列的索引
                int photoIDIndex = cur.getColumnIndexOrThrow(Media._ID);
                int photoPathIndex = cur.getColumnIndexOrThrow(Media.DATA);
                int bucketDisplayNameIndex = cur.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME);
                int bucketIdIndex = cur.getColumnIndexOrThrow(Media.BUCKET_ID);
                
                String _id;
                String path;
                String bucketName;
                String bucketId;
                
                allImage = null;
                allImage = new LocalAlbum();
                allImage.isSelected = false;
                allImage.imageList = new ArrayList<LocalPhoto>();
                allImage.albumName = GMICApp.getStringById(R.string.all_images);
                
                do {
                    // 获取图片的id
                    _id = cur.getString(photoIDIndex);
                    path = cur.getString(photoPathIndex);
                    // 获取图片文件夹名
                    bucketName = cur.getString(bucketDisplayNameIndex);
                    // 获取图片文件夹id
                    bucketId = cur.getString(bucketIdIndex);
                    
                    // Albums are grouped by bucket ID, not by name, so two folders with the same
                    // display name stay separate here; getImagesBucketList merges them later for
                    // Camera.
                    LocalAlbum bucket = bucketList.get(bucketId);
                    if (bucket == null) {
                        bucket = new LocalAlbum();
                        bucketList.put(bucketId, bucket);
                        bucket.imageList = new ArrayList<LocalPhoto>();
                        bucket.albumName = bucketName;
                    }

                    LocalPhoto imageItem = new LocalPhoto();
                    imageItem.imageId = _id;
                    // Each photo carries the all-images label as its album name, not its own
                    // folder's name.
                    imageItem.albumName = allImage.albumName;
                    imageItem.imagePath = path;
                    imageItem.type = GlobalConst.TYPE_PHOTO_LOCAL;
                    imageItem.thumbnailPath = thumbnailList.get(_id);
                    // isFileExists returns false for null, so a missing map entry and a missing
                    // thumbnail file both fall back to the full image path.
                    if (!FileUtil.isFileExists(imageItem.thumbnailPath)) {
                    	imageItem.thumbnailPath = path;
                    }
                    // A row whose file is gone is skipped, but its bucket has already been
                    // created, so an album can end up with an empty image list.
                    if (FileUtil.isFileExists(path)) {
                    	bucket.imageList.add(imageItem);
                        allImage.imageList.add(imageItem);
                    }
                    
                } while (cur.moveToPrevious());
            }
            cur.close();
        }
        isGettingData = false;
    }

    /**
     * 获取本地图片列表
     * @param isFrash 是否刷新
     * @return 本地图片列表
     */
    public List<LocalAlbum> getImagesBucketList(boolean isFrash)
    {
    	// With false, the method reuses whatever the last scan left; on a fresh instance no scan
    	// has run and the maps are empty.
    	if (isFrash) {
    		buildImagesBucketList();
		}
    	
    	List<LocalAlbum> tmpList = new ArrayList<LocalAlbum>();
        // HashMap iteration order, so apart from the reordering below, the order of the albums is
        // not defined.
        Iterator<Map.Entry<String, LocalAlbum>> itr = bucketList.entrySet().iterator();
        Map.Entry<String, LocalAlbum> entry;
        LocalAlbum album;
        
        while (itr.hasNext()) {
            entry = itr.next();
            tmpList.add(entry.getValue());
        }
        
        List<LocalAlbum> cameraAlbums = new ArrayList<LocalAlbum>();
        LocalAlbum cameraAlbum = null;
        int count = tmpList.size();
        // The first album named Camera is kept; photos from any later Camera album are appended to
        // it, and that album is marked for removal. For example, Camera buckets with 3 and 2
        // photos become one album with 5.
        for (int i = 0; i < count; i++) {
        	album = tmpList.get(i);
        	if (ALBUM_CAMERA_NAME.equals(album.albumName)) {
        		if (cameraAlbum == null) {
        			cameraAlbum = album;
    			} else {
    				cameraAlbum.imageList.addAll(album.imageList);
    				cameraAlbums.add(album);
				}
			}
		}
        
        tmpList.removeAll(cameraAlbums);
        
        // Moves the Camera album to index 0.
        for (int i = 0; i < count; i++) {
        	album = tmpList.get(i);
        	if (ALBUM_CAMERA_NAME.equals(album.albumName)) {
		        tmpList.remove(i);
		        tmpList.add(0, album);
        		break;
    		}
		}
        
        // Recounted after the removals. DCIM then moves to index 0 ahead of Camera, giving the
        // order all images, DCIM, Camera, rest.
        count = tmpList.size();
        for (int i = 0; i < count; i++) {
        	album = tmpList.get(i);
        	if (ALBUM_DCIM_NAME.equals(album.albumName)) {
		        tmpList.remove(i);
		        tmpList.add(0, album);
        		break;
    		}
		}
        
        // allImage is null when no scan has run or the query returned no rows; otherwise it is
        // always placed first.
        if (allImage != null) {
        	tmpList.add(0, allImage);
		}
        
        // Clears only the temporary removal list; the albums it held have already been merged into
        // the kept Camera album.
        cameraAlbums.clear();
        
        return tmpList;
    }

}
