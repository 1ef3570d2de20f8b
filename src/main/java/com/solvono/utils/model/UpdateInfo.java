/*
 * Serializable description of one available update. UpdateApi.fetchUpdateInfo fills it from the
 * server's JSON, and UpdateSerializer turns it into text. Because it goes through Java
 * serialization, changing its fields can make strings produced earlier fail to deserialize.
 */
package com.solvono.utils.model;

import com.solvono.utils.text.StringUtils;

import java.io.Serializable;
import java.util.UUID;

public class UpdateInfo implements Serializable {

	private int versionCode; // 新版本号
	private String versionName; // 新版本名
	private String title; // 标题
	private String url; // 下载地址
	private int updateType; // 更新类型
	private int downNet; // 下载网络限制
	private String md5; // md5值
	private String updateLog; // 更新日志
	private long fileSize; // 文件大小
	private String saveName; // 保存文件名
	private String checkId; // 校验ID
	private String leftBtnText; // 左按钮文字
	private String rightBtnText; // 右按钮文字

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setDownNet(int downNet) {
		this.downNet = downNet;
	}

	public void setUpdateLog(String updateLog) {
		this.updateLog = updateLog;
	}

	public String getUpdateLog() {
		return updateLog;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setSaveName(String saveName) {
		this.saveName = saveName;
	}

	/**
	 * An update counts as usable only when both the title and the download URL are non-empty; no
	 * other field is checked.
	 */
	public boolean isValid() {
		return !StringUtils.isEmpty(title) && !StringUtils.isEmpty(url);
	}

	public String getMd5() {
		return md5;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setCheckId(String checkId) {
		this.checkId = checkId;
	}

	/**
	 * When no save name was set, each call returns a new random UUID, so two calls give different
	 * names; keep the first result if a stable file name is needed.
	 */
	public String getSaveName() {
		return StringUtils.defaultIfEmpty(saveName, UUID.randomUUID()
				.toString());
	}

	public void setLeftBtnText(String leftBtnText) {
		this.leftBtnText = leftBtnText;
	}

	public int getUpdateType() {
		return updateType;
	}

	public void setRightBtnText(String rightBtnText) {
		this.rightBtnText = rightBtnText;
	}

	public String getTitle() {
		return title;
	}

	public int getDownNet() {
		return downNet;
	}

	public String getCheckId() {
		return checkId;
	}

	/**
	 * Both null and "" count as having no checkId.
	 */
	public boolean hasCheckId() {
		return !StringUtils.isEmpty(checkId);
	}

	public String getLeftBtnText() {
		return leftBtnText;
	}

	public String getRightBtnText() {
		return rightBtnText;
	}

}
