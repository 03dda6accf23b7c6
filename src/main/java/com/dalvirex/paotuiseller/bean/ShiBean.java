/*
 * Holds a city-list response: result is a list of CityResult rows, each pairing a display name
 * with its id as text. The list stays null until set, so callers must check it before reading.
 */
package com.dalvirex.paotuiseller.bean;

import com.dalvirex.base.BaseBean;
import java.util.List;

/**
 * Cities of a province (getCityByProvinceId).
 */
public class ShiBean extends BaseBean {

	private List<CityResult> result;

	public List<CityResult> getResult() {
		return result;
	}

	public void setResult(List<CityResult> result) {
		this.result = result;
	}

	/**
	 * One city.
	 */
	public static class CityResult {
		private String cityName;
		private String cityId;

		public String getCityName() {
			return cityName;
		}

		public void setCityName(String cityName) {
			this.cityName = cityName;
		}

		public String getCityId() {
			return cityId;
		}

		public void setCityId(String cityId) {
			this.cityId = cityId;
		}
	}
}
