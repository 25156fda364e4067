package gson.config.bean.local;

import java.util.List;

/** 广告位的一个平台 */
public class IdsInfo {
	private int platformId;
	private String idVals;
	private int priority;
	private double percent;
	private double reqInter;
	private double banShowTime;
	private String timesLimit;
	private int clsBtnPosition;
	private String clsBtnSize;
	private int ensure;
	private int maxReqFailTimes;
	private int retryTimes;
	private List<VirIds> virIds;

	public int getPlatformId() { return platformId; }
	public String getIdVals() { return idVals; }
	public int getPriority() { return priority; }
	public double getPercent() { return percent; }
	public double getReqInter() { return reqInter; }
	public double getBanShowTime() { return banShowTime; }
	public String getTimesLimit() { return timesLimit; }
	public int getClsBtnPosition() { return clsBtnPosition; }
	public String getClsBtnSize() { return clsBtnSize; }
	public int getEnsure() { return ensure; }
	public int getMaxReqFailTimes() { return maxReqFailTimes; }
	public int getRetryTimes() { return retryTimes; }
	public List<VirIds> getVirIds() { return virIds; }
}
