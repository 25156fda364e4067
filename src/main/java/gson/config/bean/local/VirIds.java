package gson.config.bean.local;

/** 广告位或平台的虚拟(子)id */
public class VirIds {
	private String virId;
	private int platformId;

	public String getVirId() { return virId; }
	public int getPlatformId() { return platformId; }
}
