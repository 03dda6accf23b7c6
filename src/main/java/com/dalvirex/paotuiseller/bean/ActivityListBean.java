package com.dalvirex.paotuiseller.bean;

import com.dalvirex.base.BaseBean;
import java.util.List;

/**
 * Platform activities the shop can join (getUseFullActivities).
 */
public class ActivityListBean extends BaseBean {

	private List<ActivityResult> result;

	public List<ActivityResult> getResult() {
		return result;
	}

	public void setResult(List<ActivityResult> result) {
		this.result = result;
	}

	/**
	 * One joinable activity: uid is sent back as activityUid.
	 */
	public static class ActivityResult {
		private String uid;
		private String name;

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
