package com.dalvirex.paotuiseller.bean;

import java.io.Serializable;

/**
 * A county row of the region picker, like Sheng.
 */
public class Qu implements Serializable {
	private String countyName;
	private String countyId;

	public String getCountyName() {
		return countyName;
	}

	public void setCountyName(String countyName) {
		this.countyName = countyName;
	}

	public String getCountyId() {
		return countyId;
	}

	public void setCountyId(String countyId) {
		this.countyId = countyId;
	}
}
