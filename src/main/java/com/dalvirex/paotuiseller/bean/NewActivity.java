/*
 * Holds one activity record as a serializable plain object: an id, a type, a name, a state and
 * three numbered groups of limitAmount, cutAmount and zeng values. Each accessor only reads or
 * replaces its field, with no validation and no link between the groups.
 */
package com.dalvirex.paotuiseller.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape; adding, removing
 * or retyping a field can make earlier serialized copies fail to deserialize.
 */
public class NewActivity implements Serializable{
	private int uid;
	private int activityType;
	private int limitAmount1;
	private int cutAmount1;
	/**
	 * zeng1, zeng2 and zeng3 are Strings here, while NewActivityListBean.NewActivityResult keeps
	 * them as int, so copying between the two needs conversion.
	 */
	private String zeng1;
	private int limitAmount2;
	private int cutAmount2;
	private String zeng2;
	private int limitAmount3;
	private String zeng3;
	private int cutAmount3;
	private String name;
	private int state;
	

	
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

	public String getZeng1() {
		return zeng1;
	}

	public void setZeng1(String zeng1) {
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

	public String getZeng2() {
		return zeng2;
	}

	public void setZeng2(String zeng2) {
		this.zeng2 = zeng2;
	}

	public int getLimitAmount3() {
		return limitAmount3;
	}

	public void setLimitAmount3(int limitAmount3) {
		this.limitAmount3 = limitAmount3;
	}

	public String getZeng3() {
		return zeng3;
	}

	public void setZeng3(String zeng3) {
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
