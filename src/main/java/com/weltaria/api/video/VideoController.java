/*
 * Caches a video ad's file and images in a local directory, then exposes file names, duration and
 * ad fields to a player. setVideoData must come first, because it stores the ad and derives the
 * video file name. load then downloads the video on a background thread while queuing end-card and
 * icon image requests on Volley, so both kinds of download run at the same time. Once the video is
 * on disk, its duration and last-frame still are read, and percent progress points are turned into
 * remaining seconds. The listener is told whether loading succeeded. Cached files are purged when
 * more than seven days of the year separate today from the last purge.
 */
package com.weltaria.api.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.weltaria.api.utils.DBTResponseParams;
import com.weltaria.api.utils.FileUtils;
import com.weltaria.api.utils.Logger;
import com.weltaria.api.utils.ResponseData;
import com.weltaria.api.utils.SDKCommonFunc;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.TypeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class VideoController {
	
	/**
	 * Shared-preferences key storing the day of year of the last purge. It reads as 0 if it has
	 * never been written.
	 */
	private final static String KEY_VIDEO_FILE_LOAD_TIME = "key_video_file_load_time";
	
	/**
	 * 视频缓存文件保存时间
	 */
	private final static int VIDEO_FILE_REMOVE_DAY = 7;
	
	/**
	 * Set by setVideoData. load and every getter that reads the ad throw a NullPointerException if
	 * called before it is set.
	 */
	private ResponseData mData;
	
	/**
	 * Cache file name of the video, derived from its URL. It is also the base for the end-frame
	 * image's file name.
	 */
	private String mVurlFileName;
	
	private String mVideoEndFileName;
	
	private String mCadEndFileName;
	
	private String mCadStartFileName;
	
	private String mIconFileName;
	
	private int mVideoDura;
	
	/**
	 * Log tag. setVideoData replaces it with the ad's position type.
	 */
	private String ADAPTERTYPE = "video";

	/**
	 * Maps remaining seconds to values. Filled by setPgtMap, and it stays empty unless the
	 * progress type is "percent".
	 */
	private Map<String,Object> mPgtMap = new HashMap<String,Object>();
	
	private Map<String,Object> mEvtMap = new HashMap<String,Object>();
	
	private VideoStateListener mVideoStateListener ;
	
	/**
	 * Volley request queue holder, built from the application context so this controller does not
	 * keep an Activity alive.
	 */
	protected VolleySingleton volleySingleton = null;
	
	public VideoController(Context mContext){
		volleySingleton = VolleySingleton.getInstance(mContext.getApplicationContext());
	}

	/**
	 * 绑定视频广告加载状态
	 * @param mVideoStateListener
	 */
	public void setVideoStateListener(VideoStateListener mVideoStateListener) {
		this.mVideoStateListener = mVideoStateListener;
	}
	
	/**
	 * 需要加载广告的数据
	 * @param mData
	 */
	public void setVideoData(ResponseData mData){
		this.mData = mData;
		ADAPTERTYPE = this.mData.getPositionType();
		// Must run after mData is assigned, because the file name is derived from the ad's video
		// URL.
		setVideoFileName();
		setEvtMap();
	}
	
	private void setVideoFileName() {
		mVurlFileName = SDKCommonFunc.getUrlFileName(mData.getVideoVurl(), ".mp4");
	}
	
	private void setEvtMap() {
		mEvtMap = mData.getVideoEvt();
	}
	
	/**
	 * 加载视频
	 */
	public void load(){
		// The video task runs on a background thread while loadImage queues its requests
		// immediately. As a result, image and video downloads overlap and may finish in any order.
		new LoadVideoTask().execute();
		loadImage();
	}
	
	private class LoadVideoTask extends AsyncTask<Object, Object, Boolean> {

		@Override
		protected Boolean doInBackground(Object... params) {
			// The purge runs before the existence check, so a purged video is downloaded again
			// below.
			removeVideoFile();
			Logger.LogD(ADAPTERTYPE, "开始处理视频广告 file : " + mVurlFileName);
			String videoPath = FileUtils.getLocatDirPath()+File.separator+mVurlFileName;
			File file = new File(videoPath);
			try {
				// An existing file is reused without downloading. A failed download deletes its
				// partial file in the catch, so that file cannot pass this check next time.
				if(!file.exists()){
					file.createNewFile(); 
					//下载文件
					URL Url = new URL(mData.getVideoVurl());
					URLConnection conn = Url.openConnection();
					byte[] buffer = new byte[1024];  
					int len = 0;  
					// try-with-resources closes both streams even when a read or write throws. The
					// whole response is then copied in 1024-byte chunks until read returns -1.
					try (InputStream is = conn.getInputStream(); OutputStream os = new FileOutputStream(file)) {
						while((len = is.read(buffer)) != -1) {  
						    os.write(buffer, 0, len);  
						}  
					}
					Logger.LogD(ADAPTERTYPE, "开始处理视频广告end : ");
				}else{
					Logger.LogD(ADAPTERTYPE, "file.exists() true ");
				}
			} catch (Exception e) {
				e.printStackTrace();
				if(file.exists()) {
					file.delete();
				}
				Logger.LogD(ADAPTERTYPE, "开始处理视频广告 e : " + e.getMessage());
				return false;
			}
			return true;
		}
		
		@Override  
        protected void onPostExecute(Boolean result) {  
			// onPostExecute runs on the main thread. On success the end-image step reports to the
			// listener, and on failure the listener is told here.
			if(result) {
				loadVideoEndImage();
				
			}else {
				if(mVideoStateListener != null) {
					mVideoStateListener.LoadSuccess(false);
				}
			}
        }  
	}
	
	private void loadVideoEndImage() {
		//获取视频指定时间的画面
		try {
	      MediaMetadataRetriever mmr = new MediaMetadataRetriever();
	      mmr.setDataSource(FileUtils.getLocatDirPath()+File.separator+mVurlFileName);
	      // Duration metadata is in milliseconds, and integer division truncates it to seconds.
	      // For example, 15800 ms gives 15. Missing metadata makes valueOf throw, which ends in a
	      // failed load.
	      int time = Integer.valueOf(
	              mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
	      Logger.LogD(ADAPTERTYPE, "loadVideoEndImage time :" + time);
	      setVideoDura(time);
	      // Seconds are converted to microseconds. The frame taken is the sync frame closest to
	      // that time, which gives a still near the video's end.
	      Bitmap bitmap = mmr.getFrameAtTime(mVideoDura*1000*1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
	      mmr.release();
	      //文件名
	      int index = mVurlFileName.indexOf(".");
		  String videoEndFileName = mVurlFileName.substring(0, index);
		  mVideoEndFileName = videoEndFileName + ".jpg";
		  Logger.LogD(ADAPTERTYPE, "loadVideoEndImage mVideoEndFileName :" + mVideoEndFileName);
		  File cacheFile = new File(FileUtils.getLocatDirPath()+File.separator+mVideoEndFileName);
		  if(!cacheFile.exists()) {
			  saveCadImg(bitmap,mVideoEndFileName);
		  }
	      // Must follow setVideoDura, because the progress conversion uses mVideoDura.
	      setPgtMap();
	      if(mVideoStateListener != null) {
				mVideoStateListener.LoadSuccess(true);
			}
		} catch (Exception e) {
			Logger.LogD(ADAPTERTYPE, "loadVideoEndImage e :" + e.getMessage());
			// Deletes the video so the next load downloads it again instead of reusing a file that
			// could not be read.
			String videoPath = FileUtils.getLocatDirPath()+File.separator+mVurlFileName;
			File file = new File(videoPath);
			if(file.exists()) {
				file.delete();
			}
			if(mVideoStateListener != null) {
				mVideoStateListener.LoadSuccess(false);
			}
		}
	}
	  
	/**
	 * 视频时长的兼容处理，服务端时长无效时使用文件时长
	 * @param vdura
	 */
	private void setVideoDura(int vdura) {
		// The server value is in milliseconds. For example, 30000 becomes 30. Any value under 1000
		// gives 0, and then the file's duration passed in is used instead.
		mVideoDura = mData.getVideoVdura()/1000;
		Logger.LogD(ADAPTERTYPE, "setVideoDura mVideoDura :" + mVideoDura);
		if(mVideoDura < 1) {
			mVideoDura = vdura;
		}
	}
	
	/**
	 * 按百分比换算进度节点对应的剩余时间
	 */
	private void setPgtMap() {
		if(TextUtils.equals("percent", mData.getVideoPgty())) {
			Map<String, Object> PgtdMap = mData.getVideoPgtd();
			Iterator<Entry<String, Object>> iters = PgtdMap.entrySet().iterator(); 
			while (iters.hasNext()) { 
			    Entry<String, Object> entry = iters.next(); 
			    String timeStr = entry.getKey();
			    int time = Integer.parseInt(timeStr);
			    // Integer arithmetic: with a 15-second duration and key "25", 15*25/100 = 3, so
			    // the value is stored under "12". A non-numeric key or a null map throws into the
			    // caller's catch.
			    int timePro = mVideoDura*time/100;
			    mPgtMap.put(String.valueOf(mVideoDura-timePro), entry.getValue());
			}
		}
	}
	
	private void loadImage() {
		List<Map<String, Object>> loadCadType = mData.getVideoCadType();
		// This early return also skips the icon download below, even when an icon URL exists.
		if(loadCadType == null || loadCadType.size() < 1) {
			return;
		}
		//获取最终视频的附加广告
		String cadRes = (String)loadCadType.get(0).get(DBTResponseParams.VideoCadRes);
		Logger.LogD(ADAPTERTYPE, "loadImage cadRes : "+cadRes);
		if(!TextUtils.isEmpty(cadRes)) {
			mCadEndFileName = SDKCommonFunc.getUrlFileName(cadRes, ".jpg");
			downImg(cadRes, mCadEndFileName);
		}
		String iconRes = mData.getIconUrl();
		Logger.LogD(ADAPTERTYPE, "loadImage iconRes : " + iconRes);
		if(!TextUtils.isEmpty(iconRes)) {
			mIconFileName = SDKCommonFunc.getUrlFileName(iconRes, ".jpg");
			downImg(iconRes, mIconFileName);
		}
	}
	
	/**
	 * Carries the target file name, because Volley's success callback receives only the bitmap.
	 */
	private class doImageSuccess implements Response.Listener<Bitmap>
	{
		private String filename;
		
		private void setPathName(String name){
			this.filename = name;
		}
		
		@Override
		public void onResponse(Bitmap response) {
			Logger.LogD(ADAPTERTYPE, "网络请求视频覆盖页成功 filename : " + filename);
			saveCadImg(response,filename);
		}
	}
	
	/**
	 * Failures are only logged. getCadEndFile then falls back to the end-frame still.
	 */
	private Response.ErrorListener doCadFail = new Response.ErrorListener() { 

		@Override
		public void onErrorResponse(VolleyError error) {
			//视频覆盖页下载失败
			Logger.LogD(ADAPTERTYPE, "网络请求视频覆盖页失败");
		}
	};
	
	private void downImg(String requestUrl,String fileName){
		/* If there no cache we should load the image from url */
		File cacheFile = new File(FileUtils.getLocatDirPath()+File.separator+fileName);
		if(!cacheFile.exists()) {
			doImageSuccess listener = new doImageSuccess();
			listener.setPathName(fileName);
			// With maximum width and height set to 0, Volley does not downscale the image. RGB_565
			// decodes it without alpha at two bytes per pixel.
			ImageRequest imageRequest = new ImageRequest(
					requestUrl, 
					listener,
					0, 
					0, 
					ImageView.ScaleType.FIT_XY, 
					Bitmap.Config.RGB_565, 
					doCadFail);
			volleySingleton.addToRequestQueue(imageRequest);
		}
	}
	
	/**
	 * Writes nothing when the bitmap or the cache directory is null.
	 */
	private void saveCadImg(Bitmap bitmap,String filename) {
		if(bitmap == null) {
			Logger.LogD(ADAPTERTYPE, "获取视频覆盖页为空");
			return;
		}
		Logger.LogD(ADAPTERTYPE, "获取视频覆盖页成功");
		String filePath = FileUtils.getLocatDirPath();
		if(filePath == null) {
			return;
		}
		File file = new File(filePath+File.separator+filename);  
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect. A failed compression deletes
            // the file so it does not later count as cached.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                file.delete();
            }
            out.flush();  
        } catch (Exception e) {  
            e.printStackTrace();  
            file.delete();
        } 
	}
	
	/**
	 * 需要移除没有保存文件在设置中应有时间
	 */
	public void removeVideoFile() {
		//查询缓存文件保存的时间
		int loadTime = UserApp.curApp().getSharePrefParamIntValue(
				KEY_VIDEO_FILE_LOAD_TIME, 0);
		//获取当前时间
		Calendar calendar = Calendar.getInstance();
		int nowDay = calendar.get(Calendar.DAY_OF_YEAR);
		// On the first run the stored value is 0, so by day 40 the difference of 40 causes a
		// purge. Across a year boundary, day 3 against a stored 360 gives 357, which also purges.
		// A difference of exactly 7 does not.
		if(Math.abs(nowDay-loadTime) > VIDEO_FILE_REMOVE_DAY) {
			String path = FileUtils.getLocatDirPath();
			if(path != null) {
				File file =  new File(path);
		        deleteFile(file);
			}
			
			path = FileUtils.getExternalDownload();
			if(path != null) {
				File file =  new File(path);
				deleteFile(file);
			}
			
			Logger.LogD(ADAPTERTYPE, "DAY_OF_YEAR :" + nowDay);
			// Today is recorded only after a purge, so the next purge happens more than seven days
			// after this one.
			UserApp.curApp().setSharePrefParamIntValue(KEY_VIDEO_FILE_LOAD_TIME, nowDay);
		}
		
	}

	/**
	 * Deletes files recursively but leaves directories in place. A directory that is empty or
	 * cannot be listed is skipped.
	 */
	public static void deleteFile(File file){  
		if(file.isDirectory()) { 
			 File[] files = file.listFiles();  
			 if(files == null || files.length < 1) {
				 return;
			 }
			 for(int i=0;i<files.length;i++){  
				deleteFile(files[i]);  
			 }  
		}else { 
			if(file.exists()) {
				file.delete();
			}
		}
	}
	
	public String getFilePath() {
		return FileUtils.getLocatDirPath()+File.separator+mVurlFileName;
	}

	public String getCadStartFile() {
		return mCadStartFileName;
	}
	
	/**
	 * Returns the downloaded end-card when it exists on disk, otherwise the end-frame still's
	 * name. The result is null when neither has been set.
	 */
	public String getCadEndFile() {
		if(TextUtils.isEmpty(mCadEndFileName)) {
			return mVideoEndFileName;
		}
		File cacheFile = new File(FileUtils.getLocatDirPath()+File.separator+mCadEndFileName);
		if(cacheFile.exists()) {
			return mCadEndFileName;
		}
		return mVideoEndFileName;
	}
	
	public String getIconFile() {
		return mIconFileName;
	}

	public String getTitle() {
		return mData.getTitle();
	}
	
	public String getSubhead() {
		return mData.getSubhead();
	}
	
	public String getText() {
		return mData.getText();
	}
	
	public int getVideoDura() {
		return mVideoDura;
	}
	
	public Serializable getPgtMap() {
		return getSerializableMap(mPgtMap);
	}
	
	public Serializable getEvtMap() {
		return getSerializableMap(mEvtMap);
	}
	
	public static Serializable getSerializableMap(Map<String,Object> map){
		SerializableMap mapInfos = new SerializableMap();
		mapInfos.setMap(map);
		return mapInfos;
	}

	public String getDeepLink() {
		String deepLink = mData.getAdDeepLink();
		// Removes every space; null is returned unchanged.
		if(deepLink !=null){
			return deepLink.replaceAll(" ","");
		}else{
			return deepLink;
		}
	}
	public Serializable getDeepLinkList(){
		// Builds a new list with spaces removed from each entry. Null entries are kept, and the
		// list is empty when the ad has none.
		List<String> deepLinkList = new ArrayList<String>();
		List<String > dplist = mData.getAdDeepLinkList();
		if(null !=dplist && dplist.size() > 0){
			for (String item:dplist) {
				if(item !=null){
					item = item.replaceAll(" ","");
				}
				deepLinkList.add(item);
			}
		}
		return (Serializable) deepLinkList;
	}
	
	public String getUrlAtu() {
		// Falls back to null when the action map has no entry under this key. The map itself must
		// not be null.
		String url =  TypeUtil.ObjectToStringDef(
				mData.getUrlAction().get(DBTResponseParams.DBTActionURL),null);
		if(url !=null){
			return url.replaceAll(" ","");
		}else{
			return url;
		}
	}
	
	public int getUrlAtt() {
		// Throws NumberFormatException when the action type is not an integer string.
		return Integer.parseInt(mData.getActionType());
	}
	
	public int getClickPosType() {
		return mData.getClickPositionType();
	}
	
	public Serializable  getTrackMap() {
		return getSerializableMap(mData.getTracking());
	}
	
	public String getDlPkg() {
		return mData.getDownloadPackageName();
	}
	
	public int getKeepTime() {
		return mData.getVideoKeep();
	}
	
	/**
	 * LoadSuccess is called on the main thread. It receives true after the end-frame still and
	 * durations are ready, and false when the download or that processing fails.
	 */
	public interface VideoStateListener {
		public void LoadSuccess(Boolean isSuccess);
	}
}
