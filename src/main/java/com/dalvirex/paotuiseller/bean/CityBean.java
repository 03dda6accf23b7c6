package com.dalvirex.paotuiseller.bean;

import com.dalvirex.base.BaseBean;
import java.util.List;

/**
 * Counties of a city (getCountyByCityId).
 */
public class CityBean extends BaseBean {

	private List<CountyResult> result;

	public List<CountyResult> getResult() {
		return result;
	}

	public void setResult(List<CountyResult> result) {
		this.result = result;
	}

	/**
	 * One county.
	 */
	public static class CountyResult {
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
}
