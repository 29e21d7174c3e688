/*
 * Keeps downloaded images as files in an omotenashi_cache folder under the app's internal files
 * directory. Each file is named by the MD5 hash of its key, so any URL maps to a flat, fixed-form
 * name. One process-wide instance serves all callers, and save, exists, flush and gc are
 * synchronized on it. save streams data into the file, exists and readAsBitmap look up the same
 * path again, and gc deletes files whose last-modified time is more than three minutes old.
 */
package jp.zenvanex.omotenashi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

class ImageFileCacheManager implements ImageCacheManager {
	private static final int EXPIRATION_TIME_MILLIS = 1000 * 60 * 3;
	private static final String CACHE_DIR = "omotenashi_cache";
	private static ImageFileCacheManager instance = null;
	
	/**
	 * Compared with nextInt(100), which yields 0 to 99. A value of 100 therefore lets every gc
	 * call collect, while 25 would let about one call in four through.
	 */
	private static final float GC_PROBABILITY = 100; // Percent

	public static synchronized ImageFileCacheManager getInstance() {
		if (instance == null) {
			instance = new ImageFileCacheManager();
		}
		return instance;
	}
	
	private ImageFileCacheManager() {
	}
	
	// ImageCacheManager interfaces -----------------------------
	
    @Override
	public synchronized boolean save(String fileName, InputStream inputStream) {
    	boolean ret = true;
    	FileOutputStream out = null;
    	
		// Uses the same hashing as exists, readAsBitmap and getFileFullPath, so all four agree on
		// one path per key.
		String fileHash = Hash.string2MD5(fileName);

		try {
			// Creates the folder with a single mkdir, which is enough because the app files
			// directory above it is always present.
			prepareCacheDir();
			
			byte[] bytes = new byte[1024];
			String filePath = getCacheDirPath() + "/" + fileHash;
			OmoteLog.d("画像を保管します: %s", filePath);
			out = new FileOutputStream(filePath);
			int readBytes = -1;
			// Copies in 1024-byte chunks until read returns -1. The input stream is not closed
			// here, so closing it stays with the caller.
			while((readBytes = inputStream.read(bytes)) != -1) {
				out.write(bytes, 0, readBytes);
			}
			out.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			ret = false;
		} catch (IOException e) {
			e.printStackTrace();
			ret = false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
					ret = false;
				}
			}
		}
		return ret;
    }
    
    @Override
	public InputStream read(String fileName) {
		return null;
	}
	
    @Override
	public Bitmap readAsBitmap(String fileName) {
		String fileHash = Hash.string2MD5(fileName);
		Bitmap bitmap = null;
		FileInputStream inputStream = null;
		try {
			String path = getCacheDirPath() + "/" + fileHash;
			inputStream = new FileInputStream(new File(path));
			// decodeStream returns null for data it cannot decode, and a missing file also leaves
			// bitmap null.
			bitmap = BitmapFactory.decodeStream(inputStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
	
    @Override
	public synchronized boolean exists(String fileName) {
		String fileHash = Hash.string2MD5(fileName);
		String cacheDirPath = getCacheDirPath() + "/" + fileHash;
		File file = new File(cacheDirPath);
		return file.exists();
	}

	/**
	 * 全キャッシュデータを削除する。
	 */
	public synchronized void flush() {
		Runtime rt = Runtime.getRuntime();
		String deletePath = getCacheDirPath();
		String command = "rm -R " + deletePath;
		try {
			OmoteLog.w("広告用画像キャッシュを全削除します。");
			// exec starts rm as a separate process and returns without waiting for it, so files
			// can still be present right after flush returns.
			rt.exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public synchronized void gc() {
        int random = new Random().nextInt(100);
        if (random >= GC_PROBABILITY) {
            return;
        }

		OmoteLog.d("画像キャッシュをGCします");
		doGC();
	}

	public static String getFileFullPath(String url) {
		ImageFileCacheManager icfm = ImageFileCacheManager.getInstance();
		String filehash = Hash.string2MD5(url);
		String dirpath = icfm.getCacheDirPath();
		String fullpath = dirpath + "/" + filehash;
		return fullpath;
	}
	
	// private methods -----------------------------------------------------------
	
    private void doGC() {
    	// 期限切れファイルを削除する
    	long now = System.currentTimeMillis();
    	File cachedir = new File(getCacheDirPath());
    	File[] files = cachedir.listFiles();
    	if (files == null) {
    		return;
    	}
    	for (File file : files) {
    		if (isExpired(now, file)) {
        		OmoteLog.i("期限切れキャッシュ: %s を削除します。", file.getName());
    			file.delete();
    		}
    	}
    	long end = System.currentTimeMillis();
    	OmoteLog.i("キャッシュGC ブロック時間: %d (ms)", end - now);
	}

    private boolean isExpired(long now, File f) {
    	// 最終更新日が古すぎるかを判定する
    	long diff = now - f.lastModified();
    	return (diff > EXPIRATION_TIME_MILLIS);
	}
    
    private void prepareCacheDir() {
    	String fullpath = getCacheDirPath();
		File dir = new File(fullpath);
		if (!dir.exists()) {
			OmoteLog.i("キャッシュディレクトリが存在しないので作成します");
			dir.mkdir();
		}
	}

	private String getCacheDirPath() {
		Context context = Component.getInstance().getContext();
    	return context.getFilesDir().getAbsolutePath() + "/" + CACHE_DIR;
	}
}
