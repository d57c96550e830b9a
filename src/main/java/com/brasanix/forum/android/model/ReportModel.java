/*
 * Holds one report as a plain bean: what kind of object was reported, its name, the reason and the
 * reporter.
 */
package com.brasanix.forum.android.model;

/**
 * A report the forum keeps for its moderators: reportType 1 topic, 2 reply, 3 user; objectName
 * the reported title, text or nickname; the reason and who reported it (nickname).
 */
public class ReportModel extends BaseModel {

	/**
	 * Fixed serial version, so serialized instances stay readable while the fields match.
	 */
	private static final long serialVersionUID = 3465814301262739035L;

	/**
	 * Only 1, 2 and 3 have a meaning; the setter accepts any int.
	 */
	private int reportType;
	/**
	 * Its meaning depends on reportType: a title, a text or a nickname.
	 */
	private String objectName;
	private String reason;
	private String nickname;

	public int getReportType() {
		return reportType;
	}

	public void setReportType(int reportType) {
		this.reportType = reportType;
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

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
