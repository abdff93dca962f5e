/*
 * Provides file helpers for the app. It builds fixed folders under the external storage root,
 * reads and writes private cache files and asset text, copies and deletes files, and registers
 * images with the media store. The storage root is looked up once and kept in a static field, and
 * each folder getter appends its own subpath and creates the folders before returning. Failures
 * are mostly caught and reported as null or false instead of being thrown.
 */
package com.zenvatia.sdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zenvatia.sdk.base.GMICApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件操作类
 *
 */
public class FileUtil {

	/**
	 * Charset used to decode the bytes read from assets and cache files.
	 */
	private static final String UTF8 = "UTF-8";
    /**
     * Cached storage root; it stays null while storage is not mounted, so the lookup is tried
     * again on later calls.
     */
    private static String SDCARD_PATH_ROOT;

    // 获取SD上面用于存储临时数据的目录
    public static String getSDCardTempPath() {
		String strPath = getSDCardPath();
		strPath += "/gmic";
		strPath += "/temp";
		// The result of mkdirs is ignored, so the path is returned whether or not the folder now
		// exists.
		createDirs(strPath);
		return strPath;
    }

    // 获取SD上面用于下载/上传的图片的目录
    public static String getSDCardImgPath() {
		String strPath = getSDCardPath();
		strPath += "/gmic";
		strPath += "/imgcache";
		createDirs(strPath);
		return strPath;
    }

    // 获取用于保存图片的目录
    public static String getSDCardSaveImgPath()
    {
		String strPath = getSDCardPath();
		strPath += "/gmic";
		strPath += "/saveimg";
		createDirs(strPath);
		return strPath;
    }

    // 获取用于加载图片的目录
    public static String getImageLoadPath() {
		String strPath = getSDCardPath();
		strPath += "/gmic";
		strPath += "/loadcache";
		createDirs(strPath);
		return strPath;
    }

    // 获取SD卡的路径
    public static String getSDCardPath() {
		if (!TextUtils.isEmpty(SDCARD_PATH_ROOT)) {
			return SDCARD_PATH_ROOT;
		} else {
			// 判断SD卡是否存在
	        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	        // Only the fully mounted state counts; any other state leaves the root uncached.
	        if (sdCardExist) {
	            File sdDir = Environment.getExternalStorageDirectory();// 获取根目录
	            SDCARD_PATH_ROOT = sdDir.toString();
	        }
	        return SDCARD_PATH_ROOT;
		}
    }

    // 创建目录
    private static boolean createDirs(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
        File f = new File(path);
        // mkdirs also returns false when the folder already exists, so false alone does not mean
        // failure.
        return f.mkdirs();
    }
    
    /**
     * Sizes the buffer from available(), fills it with one read and decodes it as UTF-8; returns
     * null when opening or reading throws an IOException.
     */
    public static String readAssets(String sFile) {
    	String sContent = null;
    	InputStream in = null;
    	try {
    		in = GMICApp.getContext().getResources().getAssets().open(sFile);
    		int length = in.available();
        	byte [] buffer = new byte[length];
        	in.read(buffer);
        	sContent = new String(buffer, UTF8);
    	} catch (IOException e) {
    		
    	} finally {
    		if (in != null) {
    			try {
    				in.close();
    			} catch (Exception e2) {}
    		}
    	}
    	return sContent;
    }
    
    /**
     * Reads a file from the app's private files directory using the same steps as readAssets; any
     * exception yields null.
     */
    public static String readCacheFile(String sFile) {
    	String  sContent = null;
    	// 获取一个文件流对象
    	FileInputStream fin = null;
    	try {
    		fin = GMICApp.getContext().openFileInput(sFile);
    		// 从流中获取文件长度
    		int length = fin.available();
    		// 读出数据给缓冲区
    		byte[]  buffer = new byte[length];
    		fin.read(buffer);
    		// 把读出来的数据变成字符串
    		sContent = new String(buffer, UTF8);
    		fin.close();
    	} catch (Exception e) {
    		if (fin != null) {
    			try {
    				fin.close();
    			} catch (Exception e2) {}
    		}
    		
    	}
    	return sContent;
    }
    
    /**
     * Opening with MODE_PRIVATE and no append flag replaces any existing content. The method
     * returns true only after the write, flush and close all succeed, and false for an empty name.
     * getBytes() encodes with the platform default charset.
     */
    public static boolean writeCacheFile(String content, String sFile) {
    	boolean bRet = false;
    	// 判断文件名是否为空
    	if (!TextUtils.isEmpty(sFile))
    	{
    		// 对文件写入数据   
    		FileOutputStream fOut = null;
    		try {
    			// 打开一个写文件器，构造函数中的第二个参数是操作模式
    			// MODE_PRIVATE: 创建的内容是私有数据，只能被应用内读写
    			fOut = GMICApp.getContext().openFileOutput(sFile, Context.MODE_PRIVATE);
    			// 把字符串换成字节写入缓冲区
    			fOut.write(content.getBytes());
    			fOut.flush();
    			fOut.close();
    			bRet = true;
    		} catch (FileNotFoundException e) {

			} catch (IOException e)	{
				if (fOut != null) {
					try {
						fOut.close();
					} catch (IOException e2) {}
				}

			}
    	}
    	return bRet;
    }

	/**
     * 文件拷贝
     * @param oldPath 原始文件目录路径
     * @param newPath 新的文件目录路径
     */
    public static boolean copy(String oldPath, String newPath) {
		File file = new File(oldPath);
		// Directories are refused; any other path, including one that does not exist, is passed to
		// copyFile.
		if (file.isDirectory()) {
			return false;
		}
		return copyFile(oldPath, newPath);
    }

	/**
	 * 扫描图片文件，使之在相册中能现实
	 * @param ctx 上下文
	 * @param imagePath 图片的全路径
	 * @return 插入后的Uri
	 */
	public static Uri scanneImage(Context ctx, String imagePath) {
		try {
			// Adds a media store row with the JPEG MIME type and the file path, then broadcasts a
			// scan request for the file URI. It returns the inserted URI, or null on any
			// exception.
			ContentValues values = new ContentValues(2);
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			values.put(MediaStore.Images.Media.DATA, imagePath);

			Uri uri = ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

			ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imagePath)));
			return uri;
		} catch (Exception e) {
		}
		return null;
	}

    public static boolean copyFile(String oldPathFile, String newPathFile) {
		InputStream inStream = null;
		FileOutputStream fs = null;
		try {
			File oldfile = new File(oldPathFile);
			File newFile = new File(newPathFile);

			// Returns false when the source is missing. Otherwise the target and its parent
			// folders are created first, and the bytes are copied in 1 KB chunks.
			if (oldfile.exists()) { //文件存在时
				if (!newFile.exists()) {
					createFile(newFile);
				}
				inStream = new FileInputStream(oldPathFile); //读入原文件
				fs = new FileOutputStream(newPathFile);
				byte[] buffer = new byte[1024];
				int byteread = 0;
				while ((byteread = inStream.read(buffer)) != -1) {
					fs.write(buffer, 0, byteread);
				}
				inStream.close();
				fs.flush();
				fs.close();
				return true;
			}
		} catch (Exception e) {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e2) {}
			}
			if (fs != null) {
				try {
					fs.close();
				} catch (IOException e2) {}
			}
			// On any exception both streams are closed and the partly written target is deleted,
			// so a failed copy leaves no partial file.
			deleteFile(newPathFile);
		}
		return false;
    }

	public static void createFile(File file) {
		// Creates any missing parent folders before the empty file. If mkdirs fails, no file is
		// created, and IO errors are ignored.
		if (!file.getParentFile().exists()) {
			if (file.getParentFile().mkdirs()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
				}
			}
		} else {
			try {
				file.createNewFile();
			} catch (IOException e) {
			}
		}
	}

	public static String getCacheFileName(final String sUrl) {
		// The name is the MD5 string of the URL plus ".dat", so the same URL always maps to the
		// same cache file.
		return Utils.getMD5OfString(sUrl) + ".dat";
	}

	public static void deleteCacheFile(final String sFile) {
		if (!TextUtils.isEmpty(sFile))
	    {
			// Deletes from the app's private files directory, the same place that readCacheFile
			// and writeCacheFile use.
			GMICApp.getContext().deleteFile(sFile);
	    }
	}
    public static boolean isFileExists(String imgPath) {
		// A null or empty path counts as missing; AlbumUtil relies on this for absent thumbnails.
		if (TextUtils.isEmpty(imgPath)) {
			return false;
		}
        File file = new File(imgPath);
        return file.exists();
    }
    public static void deleteFile(String path) {
		// Does nothing for an empty path or a missing file, and the result of delete is ignored.
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		}
    }
    
}
