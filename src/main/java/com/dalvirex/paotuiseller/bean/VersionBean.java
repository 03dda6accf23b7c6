/*
 * Holds the version-check answer: result pairs an update type with an AppInfo that gives a
 * download address and a description. objectFromData builds the whole tree from response text with
 * the shared Gson.
 */
package com.dalvirex.paotuiseller.bean;

import com.dalvirex.base.BaseBean;
import com.dalvirex.utils.Tools;

/**
 * The version check's answer (Utils.VersioinUrl).
 */
public class VersionBean extends BaseBean {

	private VersionResult result;

	public VersionResult getResult() {
		return result;
	}

	public void setResult(VersionResult result) {
		this.result = result;
	}

	/**
	 * Throws JsonSyntaxException on malformed JSON; Gson returns null for null or empty input, so
	 * callers must check before calling getResult.
	 */
	public static VersionBean objectFromData(String str) {
		return Tools.getInstance().getGson().fromJson(str, VersionBean.class);
	}

	/**
	 * updateType: forceUpdate, ignoreUpdate, noUpdate, stopUpdate or otherUpdate.
	 */
	public static class VersionResult {
		private String updateType;
		/**
		 * Null when the response has no appInfo object, so check it before reading downloadUrl or
		 * updDesc.
		 */
		private AppInfo appInfo;

		public String getUpdateType() {
			return updateType;
		}

		public void setUpdateType(String updateType) {
			this.updateType = updateType;
		}

		public AppInfo getAppInfo() {
			return appInfo;
		}

		public void setAppInfo(AppInfo appInfo) {
			this.appInfo = appInfo;
		}
	}

	/**
	 * Where to get the new version and what it brings.
	 */
	public static class AppInfo {
		private String downloadUrl;
		private String updDesc;

		public String getDownloadUrl() {
			return downloadUrl;
		}

		public void setDownloadUrl(String downloadUrl) {
			this.downloadUrl = downloadUrl;
		}

		public String getUpdDesc() {
			return updDesc;
		}

		public void setUpdDesc(String updDesc) {
			this.updDesc = updDesc;
		}
	}
}
