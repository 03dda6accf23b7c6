package com.dalvirex.paotuiseller.bean;

import java.io.Serializable;

/**
 * A city row of the region picker, like Sheng.
 */
public class City implements Serializable {
	private String city;
	private String cityId;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
}
