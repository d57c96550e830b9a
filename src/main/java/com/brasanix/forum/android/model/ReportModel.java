package com.brasanix.forum.android.model;

/**
 * A report the forum keeps for its moderators: reportType 1 topic, 2 reply, 3 user; oid the
 * reported object and objectName its title, text or nickname; the reason, who reported it
 * (userId, nickname) and when (ms).
 */
public class ReportModel extends BaseModel {

	private static final long serialVersionUID = 3465814301262739035L;

	private long reportId;
	private int reportType;
	private long oid;
	private String objectName;
	private String reason;
	private long userId;
	private String nickname;
	private long time;

	public long getReportId() {
		return reportId;
	}

	public void setReportId(long reportId) {
		this.reportId = reportId;
	}

	public int getReportType() {
		return reportType;
	}

	public void setReportType(int reportType) {
		this.reportType = reportType;
	}

	public long getOid() {
		return oid;
	}

	public void setOid(long oid) {
		this.oid = oid;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
