package gson.config.bean.local;

import java.util.List;

/** AdzConfig的一个广告位 */
public class Adzs {
	private int zoneType;
	private String zkey;
	private String adzId;
	private int jhType;
	private String jhId;
	private String adzVer;
	private String zoneSize;
	private int acceptType;
	private double rotaTimeout;
	private double reqTimeout;
	private double spaceTime;
	private double delayTime;
	private double dayDelayTime;
	private List<VirIds> virIds;
	private List<IdsInfo> idsInfo;
	private int closeBtn;
	private double banRefreshTime;
	private double banCloseTime;
	private double countDown;
	private int splaClickSkip;
	private double splaMaxShowTm;

	public int getZoneType() { return zoneType; }
	public String getZkey() { return zkey; }
	public String getAdzId() { return adzId; }
	public int getJhType() { return jhType; }
	public String getJhId() { return jhId; }
	public String getAdzVer() { return adzVer; }
	public String getZoneSize() { return zoneSize; }
	public int getAcceptType() { return acceptType; }
	public double getRotaTimeout() { return rotaTimeout; }
	public double getReqTimeout() { return reqTimeout; }
	public double getSpaceTime() { return spaceTime; }
	public double getDelayTime() { return delayTime; }
	public double getDayDelayTime() { return dayDelayTime; }
	public List<VirIds> getVirIds() { return virIds; }
	public List<IdsInfo> getIdsInfo() { return idsInfo; }
	public int getCloseBtn() { return closeBtn; }
	public double getBanRefreshTime() { return banRefreshTime; }
	public double getBanCloseTime() { return banCloseTime; }
	public double getCountDown() { return countDown; }
	public int getSplaClickSkip() { return splaClickSkip; }
	public double getSplaMaxShowTm() { return splaMaxShowTm; }
}
