/*
 * Builds the query string for ad-event reports and sends it, with an MD5 sign appended, to a
 * report server on a background thread. getParam refreshes the cached fields through setParam,
 * then joins them with the ad-zone type, platform id and zone id given by the caller. reportSever
 * takes that string, hashes it and hands it to NetUtil with the host name decoded from the stored
 * constant, the fixed IP and the port. App and device fields live on one lazily created instance
 * and are refetched only when DAUAdzManager's app id changes, while chnl and the afId to dbtid
 * fields are re-read on every call.
 */
package com.jh.sdk;

import android.os.Build;
import android.text.TextUtils;

import com.jh.utils.ClassUtil;
import com.jh.utils.EncodeUtil;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.net.NetUtil;
import com.weltaria.common.utils.AdvertisingId;
import com.weltaria.common.utils.EncryptUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DAUConstant {
	static DAUConstant instance;
	/**
	 * Lazily creates the shared instance; the second null check inside the lock stops two threads
	 * that both saw null from each creating one.
	 */
	public static DAUConstant getInstance() {
		if (instance == null) {
			synchronized (DAUConstant.class) {
				if (instance == null) {
					instance = new DAUConstant();
				}
			}
		}
		return instance;
	}

	// 应用ID
    private String appId;
    // 应用版本号
    private String appVer;
    // 安卓版本号
	private String osVer;
	// 包名
	private String pkg;
	// 渠道号
	private String chnl;
	// 设备标识
	private String deviceId;
	// 是否root
	private String isbroken;
	// 设备信息
	private String moreParam;
	// 上报版本号
	private String upVer;
	// 友盟渠道
	private String chnl_ab;
	// 首次安装版本号
	private String insver;
	private String afId;
	private String media;
	private String camp;
	private String siteId;
	private String gaid;
	private String dbtid;
	
	// 上报服务器的IP地址
    public static final String Reprot_Server_Ip = "203.0.113.10";
    // 上报服务器的端口号
    public static final int Reprot_Server_Port = 7001;
    // 上报服务器域名(编码后)
    public static final String Reprot_Server_Domain = "uNmL55WYtJXZoR3bn9GduAXdzRWY";
    // SDK版本号
    public static final double SDK_VER = 5.39;

	// 上报版本号
	public static String UP_VER = "2.4";
    
    ExecutorService service = Executors.newCachedThreadPool();
    /**
     * The sign is the lowercase MD5 of the exact unsigned string, appended as the last parameter.
     * The send runs on a pooled thread so the caller does not wait on the network, and any
     * exception is printed and dropped, so a failed report is not retried.
     */
    public void reportSever(final String param) {
    	if (service == null) {
    		service = Executors.newCachedThreadPool();
    	}
    	service.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					String md5 = EncryptUtil.getMD5String(param);
					NetUtil.sendDataByDbtClient(param + "&sign=" + md5.toLowerCase(), EncodeUtil.getBase64Decode(Reprot_Server_Domain),
							Reprot_Server_Ip, Reprot_Server_Port);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
    }
    
	/**
	 * Does nothing until UserApp has a current app. The first block re-reads app and device values
	 * only when appId is empty or differs from DAUAdzManager's, so a changed app id refreshes them
	 * all; the fields after it are re-read on each call, so later values are picked up.
	 */
	private void setParam() {
		if (UserApp.curApp() != null) {
			if (TextUtils.isEmpty(appId) || !TextUtils.equals(appId, DAUAdzManager.getInstance().appId)) {
				appId = DAUAdzManager.getInstance().appId;
				appVer = UserApp.getVersionName(null);
				osVer = String.valueOf(Build.VERSION.SDK_INT);
				pkg = UserApp.getAppPkgName(null);
				chnl_ab = UserApp.curApp().getUmengChannel();
				insver = BaseActivityHelper.getInstallVersion(UserApp.curApp());
				deviceId = UserApp.getDeviceId(false);
				if(UserApp.isRootSystem()){
					isbroken = String.valueOf(1);
				} else{
					isbroken = String.valueOf(0);
				}
				// Starts with "&" so getParam can splice it straight into the query; idfa, idfv
				// and ouid are sent empty, and the model text is URL-encoded.
				moreParam = "&aid="+UserApp.getAndroidId()+"&model="+ClassUtil.toURLEncoded(UserApp.getMode())+"&imei="+UserApp.getIMEI()+"&imsi="+UserApp.getIMSI()+"&idfa="+""+"&idfv="+""+"&ouid="+""+"&mac="+UserApp.getLocalMacAddress(UserApp.curApp());
				upVer = UP_VER;
			}
			
		// The channel gets DAUAdzManager's test suffix appended, e.g. channel "c1" with suffix
		// "_b" gives "c1_b".
		chnl = UserApp.getAppChannelStatic() + DAUAdzManager.getInstance().chanl_TestAB;
		
    	afId = UserApp.curApp().getAppsflyerId();
    	media = UserApp.curApp().getAppsflyerMedia();
    	camp = UserApp.curApp().getAppsflyerCamp();
    	siteId = UserApp.curApp().getAppsflyerSetid();
    	gaid = AdvertisingId.getIntance(UserApp.curApp()).getGAID();
    	dbtid = UserApp.curApp().getUmengAppKey();
		}
	}

	/**
	 * Returns the unsigned query, e.g. "appVer=1.0&adzType=2&...&dbtid=..."; device details are
	 * added only when adsUpMoreDtl is exactly "1". If no current app exists, fields never set are
	 * null and appear as the text "null".
	 */
	public String getParam(int adzType,int platformId,String adzId) {
		getInstance().setParam();
		String moreparam = "";
		if (TextUtils.equals(DAUAdzManager.getInstance().adsUpMoreDtl, "1")) {// 是否启用上报设备标识
			moreparam = getInstance().moreParam;
		}
		return "appVer=" + getInstance().appVer + "&adzType=" + adzType + "&osVer=" + getInstance().osVer + "&platformId=" + platformId
				+ "&adzId=" + adzId + "&devType=1" + "&appId=" + getInstance().appId
				+ "&pkg=" + getInstance().pkg + "&chnl=" + getInstance().chnl + "&deviceId=" + getInstance().deviceId
				+ "&isbroken=" + getInstance().isbroken + moreparam + "&upVer=" + getInstance().upVer+ "&tchnl=" + getInstance().chnl_ab+"&insver=" + getInstance().insver
				+"&afId="+afId+"&media="+media+"&camp="+camp+"&siteId="+siteId+"&gaid="+gaid+"&dbtid="+dbtid;
	
	}
}
