/*
 * Holds what is known about one installed app package, with a check status for display. copyFrom
 * overwrites one bean with another, and getStatusText renders the status as text.
 */
package net.dx.bean.lib;

public class InstallInfoBean {

	public String packageName;
	public String appName;
	public int versionCode;
	public String versionName;
	public String md5;
	public long firstInstallTime;
	public long lastUpdateTime;
	public long flow = 0;
	public int status = -1;
	public int type;
	public String id;
	
	/**
	 * Builds id by joining packageName and versionCode with "&", so "com.x" at version 3 gets
	 * "com.x&3". It also sets status to 0, replacing the field default of -1, which remains only
	 * for beans that copy it in through copyFrom.
	 */
	public InstallInfoBean(String packageName, String appName, int versionCode,
			String versionName, String md5, long firstInstallTime,
			long lastUpdateTime, long flow, int type) {
		super();
		
		// id 由包名与版本号组成
		this.id = packageName + "&" + versionCode;
		
		this.packageName = packageName;
		this.appName = appName;
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.md5 = md5;
		this.firstInstallTime = firstInstallTime;
		this.lastUpdateTime = lastUpdateTime;
		this.flow = flow;
		this.type = type;
		this.status = 0;		
	}
	
	public final String getStatusText() {
		
		String statusStr = "";
		
		// -1 means no check needed, 0 not yet checked, 1 checked and passed, and 2 check failed.
		// Any other value matches no case and returns an empty string.
		switch (status) {
		case -1:
			statusStr = "无需核对";
			break;
		case 0:
			statusStr = "未进行核对";
			break;
		case 1:
			statusStr = "核对并通过";
			break;
		case 2:
			statusStr = "核对未通过";
			break;
		}
		
		return statusStr;
	}
	
	/**
	 * Copies every field, including id and status, so this bean takes over the other's identity; a
	 * null argument throws NullPointerException.
	 */
	public final void copyFrom(InstallInfoBean bean) {
		
		this.id	= bean.id;
		this.md5	= bean.md5;
		this.packageName	= bean.packageName;
		this.appName	= bean.appName;
		 this.versionCode = bean.versionCode;
		this.versionName	= bean.versionName;
		this.firstInstallTime	= bean.firstInstallTime;
		this.lastUpdateTime	= bean.lastUpdateTime;
		this.flow	= bean.flow;		
		this.type	= bean.type;
		this.status	= bean.status;
	}

	@Override
	public String toString() {
		return "InstallInfoBean [id=" + id + ", packageName=" + packageName + ", appName=" + appName
				+ ", versionCode=" + versionCode + ", versionName="
				+ versionName + ", md5=" + md5 + ", firstInstallTime="
				+ firstInstallTime + ", lastUpdateTime=" + lastUpdateTime
				+ ", flow=" + flow + ", status=" + status + "]";
	}
	
}
