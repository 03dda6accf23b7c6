/*
 * Carries a list of activity records inside a BaseBean subclass. Each NewActivityResult holds the
 * same id, type, name, state and three numbered limitAmount, cutAmount and zeng groups as
 * NewActivity. Unlike NewActivity, every numeric field here, zeng included, is an int that reads 0
 * when never set.
 */
package com.dalvirex.paotuiseller.bean;

import com.dalvirex.base.BaseBean;

import java.util.List;

public class NewActivityListBean extends BaseBean {
	/**
	 * The list is public as well as reachable through getResult and setResult, so code may replace
	 * it directly without the setter; it is null until assigned.
	 */
	public List<NewActivityResult> result;
	public List<NewActivityResult> getResult() {
		return result;
	}
	public void setResult(List<NewActivityResult> result) {
		this.result = result;
	}

	
	/**
	 * A non-static inner class that does not implement Serializable: building one needs an
	 * enclosing NewActivityListBean instance, and Java serialization rejects it, unlike
	 * NewActivity.
	 */
	public class NewActivityResult{
		private int activityType;
		private int limitAmount1;
		private int cutAmount1;
	    private int zeng1;
		private int limitAmount2;
		private int cutAmount2;
		private int zeng2;
		private int limitAmount3;
		private int zeng3;
		private int cutAmount3;
		private String name;
		private int state;
		private int uid;
		
		public int getActivityType() {
			return activityType;
		}
		public void setActivityType(int activityType) {
			this.activityType = activityType;
		}
		public int getLimitAmount1() {
			return limitAmount1;
		}
		public void setLimitAmount1(int limitAmount1) {
			this.limitAmount1 = limitAmount1;
		}
		public int getCutAmount1() {
			return cutAmount1;
		}
		public void setCutAmount1(int cutAmount1) {
			this.cutAmount1 = cutAmount1;
		}
		public int getZeng1() {
			return zeng1;
		}
		public void setZeng1(int zeng1) {
			this.zeng1 = zeng1;
		}
		public int getLimitAmount2() {
			return limitAmount2;
		}
		public void setLimitAmount2(int limitAmount2) {
			this.limitAmount2 = limitAmount2;
		}
		public int getCutAmount2() {
			return cutAmount2;
		}
		public void setCutAmount2(int cutAmount2) {
			this.cutAmount2 = cutAmount2;
		}
		public int getZeng2() {
			return zeng2;
		}
		public void setZeng2(int zeng2) {
			this.zeng2 = zeng2;
		}
		public int getLimitAmount3() {
			return limitAmount3;
		}
		public void setLimitAmount3(int limitAmount3) {
			this.limitAmount3 = limitAmount3;
		}
		public int getZeng3() {
			return zeng3;
		}
		public void setZeng3(int zeng3) {
			this.zeng3 = zeng3;
		}
		public int getCutAmount3() {
			return cutAmount3;
		}
		public void setCutAmount3(int cutAmount3) {
			this.cutAmount3 = cutAmount3;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public int getState() {
			return state;
		}
		public void setState(int state) {
			this.state = state;
		}
		public int getUid() {
			return uid;
		}
		public void setUid(int uid) {
			this.uid = uid;
		}
		
		
		
		
	}
}
