package gson.config.bean.local;

import java.util.List;

/** 广告配置 (服务器返回与本地文件), 由Gson解析 */
public class AdzConfig {
	private String code;
	private String appId;
	private String cfgVer;
	private String country;
	private String adsUpMoreDtl;
	private List<Adzs> adzs;

	public String getCode() { return code; }
	public String getAppId() { return appId; }
	public String getCfgVer() { return cfgVer; }
	public String getCountry() { return country; }
	public String getAdsUpMoreDtl() { return adsUpMoreDtl; }
	public List<Adzs> getAdzs() { return adzs; }
}
