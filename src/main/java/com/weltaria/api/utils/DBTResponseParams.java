/*
 * Public string constants that serve as keys for values in ad response data and in the maps built
 * from it. There are no methods and no instance state, so callers only read these fields. A lookup
 * matches only when the key text is exactly the same, including case. For example, "Iconurl" and
 * "iconurl" are different keys.
 */
package com.weltaria.api.utils;

/**
 * Reading these constants needs no instance. Renaming a constant is safe, but changing its value
 * changes which entry every lookup through it finds.
 */
public class DBTResponseParams {
	
	/**
	 * Keys for the top level of a response. Each value is a plain lowercase token, and no two
	 * constants in this class share a value, so each key finds a different entry.
	 */
	public static final String AdapterID = "adid"; 
	
	public static final String PositionType = "type";   
	  
	public static final String ResultStatus = "status";   
	
	public static final String ResultMes = "msg";
	
	public static final String ResultErrCode = "errcode";
	
	public static final String ResultAdDatas = "adsinfo";   
	
	public static final String ResultAdCount = "count";

	public static final String DBTType = "adtype";   
	
	/**
	 * Starts with an upper-case letter, unlike most keys here. Code that writes this key by hand
	 * must match that case exactly.
	 */
	public static final String DBTIconURL = "Iconurl";

	public static final String DBTURL = "url";   
	
	public static final String DBTActionType = "att";   
	
	/**
	 * VideoController.getUrlAtu uses this key to read from the ad's action map. Any spaces in the
	 * value it finds are removed before the URL is returned.
	 */
	public static final String DBTActionURL = "atu";   
	
	public static final String DBTH5Data = "h5data";   
	
	public static final String DBTMeasure = "size";   
	
	public static final String DBTText = "text";   
	
	public static final String DBTTitle = "title";
	
	public static final String DBTSubhead = "subhead";   
	
	public static final String DBTHeight = "h";   
	
	public static final String DBTWidth = "w";   
	
	public static final String DBTBackground = "bgcolor";   
	
	public static final String DBTCountDown = "countdown";       
	 
	public static final String DBTTrack = "tracking"; 
	
	public static final String DBTTrackType = "tkt"; 
	
	public static final String DBTTrackURL = "tku"; 
	
	public static final String DBTTrackTime = "trackTime";
	
	public static final String DBTRotate = "rotate";
	
	public static final String DBTDeepLink = "dl";
	
	/**
	 * The Track_ values mix upper- and lower-case text after the underscore. Since lookups compare
	 * the text exactly, always use the constant and never retype the literal.
	 */
	public static final String DBTShowTrackURL = "Track_Show";
	
	public static final String DBTColseTrackURL = "Track_Colse";
	
	public static final String DBTClickTrackURL = "Track_Click";
	
	public static final String DBTreserveTrackURL = "Track_reserve";
	
	public static final String DrawTrackURL = "Track_draw";
	
	public static final String DeepLinkTrackURL = "Track_deeplink";
	
	public static final String DBTAction = "action";
	
	/**
	 * The download-related values all share the download_ prefix. Because they are all distinct,
	 * each one can key its own entry within a single map.
	 */
	public static final String DBTActionDownloadTrack = "download_track";
	
	public static final String DBTActionDownloadTrackBegin = "download_begin";
	
	public static final String DBTActionDownloadTrackAccess = "download_access";
	
	public static final String DBTActionDownloadTrackOpen = "download_open";
	
	public static final String DBTActionDownloadTrackInstall = "download_install";
	
	public static final String DBTChangeTime = "DBTChange";
	
	public static final String isDeBug = "dbug"; 
	
    /**
     * The Video-prefixed keys use short lowercase or camel-case tokens. They are used exactly as
     * written, so a difference in case or spelling misses the entry.
     */
    public final static String VideoEvt = "evt";
    
    public final static String VideoCadType = "cAdType";
    
    public final static String VideoCadw = "cAdw";
    
    public final static String VideoCadh = "cAdh";
    
    /**
     * VideoController.loadImage reads this key from the first map in the ad's cad-type list. When
     * that value is non-empty, it downloads the image and caches it under a name derived from that
     * value.
     */
    public final static String VideoCadRes = "cAdRes";
    
    public final static String VideoCad = "cAd";

	public final static String VideoPgtd = "pgtd";
	
	public final static String VideoPgt = "pgt";
	
	public final static String VideoPgty = "pgty";
	
	public final static String VideoPtk = "ptk";
	
	public final static String VideoUpctk = "upctk";
	
	public final static String VideoRptk = "rptk";
	
	public final static String VideoLpcstk = "lpcstk";
	
	public final static String VideoLpcltk = "lpcltk";
	
	public final static String VideoRstk = "rstk";
	
	public final static String VideoFstk = "fstk";
	
	public final static String VideoDstk = "dstk";
	
	public final static String VideoPetk = "petk";
	
	public final static String VideoUmtk = "umtk";
	
	public final static String VideoMtk = "mtk";
	
	public final static String VideoStk = "stk";
	
	public final static String VideoEfstk = "efstk";
	
	public final static String VideoPbktk = "pbktk";
	
	public final static String VideoPbtk = "pbtk";
	
	public final static String VideoDelivery = "delivery";
	
	public final static String VideoKeep = "keep";
	
	public final static String VideoFormat = "format";
	
	public final static String VideoVdtl = "vDtl";
	
	public final static String VideoVdura = "vDura";
	
	public final static String VideoHs = "hs";
	
	public final static String VideoVurl = "vUrl";
	
	public final static String ShowDownloadConfirm = "dwconfrim";

	public final static String DownloadPackageName = "dlpkg";
	
	public final static String VideoOccasion = "occasion";
	
	public final static String ClickPositionType = "click_pos_type";
	
	public final static String isClickClose = "isCc";
	
	public final static String isCloseStyle = "isCst";
	
	public final static String CloseBtnWidth = "cbw";

	public final static String CloseBtnHeight = "cbh";
	
	public final static String VideoVaildTime = "vaildTime";
	
	public final static String AdsTimeRange = "adsTimeRange";
	
	public final static String AdsClickReuqestNext = "clickReqNext";
	
	public final static String AdsCloseType = "adsCloseType";
	
	public final static String AdsReleaseTiem = "adsReleaseTiem";

	/**
	 * 是否显示WebView点击
	 */
	public final static String isShowWebview = "isSW";
	
	/**
	 * Mixed-case text, like the icon key above, so the case must match what the response uses.
	 */
	public final static String LogoUrl = "LogoUrl";

	public final static String mustTrackAll = "musttrackall";

}
