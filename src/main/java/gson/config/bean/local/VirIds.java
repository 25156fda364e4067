package gson.config.bean.local;

/** A virtual (child) id of a zone or platform. */
public class VirIds {
	private String virId;
	private int platformId;

	public String getVirId() { return virId; }
	public int getPlatformId() { return platformId; }
}
