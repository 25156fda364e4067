/*
 * A plain holder for one video ad's fields. Each exposed field has a setter that stores its
 * argument and a getter that returns it unchanged. No value is checked or converted here, so
 * callers get back exactly what was set, or the Java default if nothing was set.
 */
package com.weltaria.api.video;

import java.util.Map;

public class VideoBean {
	
	/**
	 * Defaults to 0 until set; the other int fields behave the same way.
	 */
	private int mVideoKeep;
	
	private String mVideoMtk;  
	
	private String mVideoStk;  
	
	private String mVideoPtk;  
	
	private String mVideoPetk;  
	
	private String mVideoEfstk;  
	
	private String mVideoRptk;  
	
	private String mVideoLpcstk;  
	
	private String mVideoLpcltk;  
	
	private String mVideoRstk;  
	
	private String mVideoDstk;  
	
	private String mVideoFstk;  
	
	private String mVideoPgt;
	
	private String mVideoPgty;
	
	/**
	 * Holds the map passed to the setter, not a copy. Changes the caller makes to that map later
	 * are visible through the getter.
	 */
	private Map<String,Object> mVideoPgtd;
	
	private String mVideoUpctk;
	
	private String mVideoUmtk;
	
	private String mVideoPbktk;  
	
	private String mVideoPbtk; 
	
	private String mVideoCvtk;
	
	private String mVideoDelivery;
	
	private String mVideoCadType;
	
	private String mVideoOccasion;
	
	private String mVideoCadw; 
	
	private String mVideoCadh; 
	
	private String mVideoCadRes; 
	
	private int mVideoFormat;
	
	private int mVideoVdura;
	
	private String mVideoHs;
	
	private String mVideoVurl;
	
	private String mVideoEvt;
	
	/**
	 * Boxed Long, so it stays null until set. Callers that unbox the getter's result must handle
	 * null first.
	 */
	private Long mVideoVaildTime;
	
	public void setVideoOccasion(String mVideoOccasion) {
		this.mVideoOccasion = mVideoOccasion;
	}

	public String getVideoOccasion() {
		return mVideoOccasion;
	}

	public void setVideoCadRes(String mVideoCadRes) {
		this.mVideoCadRes = mVideoCadRes;
	}
	
	public String getVideoCadRes() {
		return mVideoCadRes;
	}
	
	public void setVideoCadType(String mVideoCadType) {
		this.mVideoCadType = mVideoCadType;
	}
	
	public String getVideoCadType() {
		return mVideoCadType;
	}
	
	public void setVideoCadh(String mVideoCadh) {
		this.mVideoCadh = mVideoCadh;
	}
	
	public String getVideoCadh() {
		return mVideoCadh;
	}
	
	public void setVideoCadw(String mVideoCadw) {
		this.mVideoCadw = mVideoCadw;
	}
	
	public String getVideoCadw() {
		return mVideoCadw;
	}

	public void setVideoDelivery(String mVideoDelivery) {
		this.mVideoDelivery = mVideoDelivery;
	}
	
	public String getVideoDelivery() {
		return mVideoDelivery;
	}
	
	public void setVideoKeep(int mVideoKeep) {
		this.mVideoKeep = mVideoKeep;
	}
	
	public int getVideoKeep() {
		return mVideoKeep;
	}
	
	public void setVideoFormat(int mVideoFormat) {
		this.mVideoFormat = mVideoFormat;
	}
	
	public int getVideoFormat() {
		return mVideoFormat;
	}
	
	public void setVideoVdura(int mVideoVdura) {
		this.mVideoVdura = mVideoVdura;
	}
	
	public int getVideoVdura() {
		return mVideoVdura;
	}

	public void setVideoHs(String mVideoHs) {
		this.mVideoHs = mVideoHs;
	}
	
	public String getVideoHs() {
		return mVideoHs;
	}
	
	public void setVideoVaildTime(Long mVideoVaildTime) {
		this.mVideoVaildTime = mVideoVaildTime;
	}
	
	/**
	 * Returns the same field that setVideoVaildTime writes.
	 */
	public Long getVideoVaildTiem() {
		return mVideoVaildTime;
	}
	
	public void setVideoVurl(String mVideoVurl) {
		this.mVideoVurl = mVideoVurl;
	}
	
	public String getVideoVurl() {
		return mVideoVurl;
	}
	
	public void setVideoPgty(String mVideoPgty) {
		this.mVideoPgty = mVideoPgty;
	}
	
	public String getVideoPgty() {
		return mVideoPgty;
	}
	
	/**
	 * Null is stored as given; no empty map is substituted.
	 */
	public void setVideoPgtd(Map<String, Object> mVideoPgtd) {
		this.mVideoPgtd = mVideoPgtd;
	}
	
	public Map<String, Object>  getVideoPgtd() {
		return mVideoPgtd;
	}
}
