/*
 * Holds a province-list response: result is a list of ProvinceResult rows, each pairing a display
 * name with its id, both kept as text. The list stays null until set, so Utils.isListCanUse is the
 * check that covers both null and empty.
 */
package com.dalvirex.paotuiseller.bean;

import com.dalvirex.base.BaseBean;
import java.util.List;

/**
 * All provinces (getAllProvince).
 */
public class ProvinceBean extends BaseBean {

	private List<ProvinceResult> result;

	public List<ProvinceResult> getResult() {
		return result;
	}

	public void setResult(List<ProvinceResult> result) {
		this.result = result;
	}

	/**
	 * One province.
	 */
	public static class ProvinceResult {
		private String provinceName;
		private String provinceId;

		public String getProvinceName() {
			return provinceName;
		}

		public void setProvinceName(String provinceName) {
			this.provinceName = provinceName;
		}

		public String getProvinceId() {
			return provinceId;
		}

		public void setProvinceId(String provinceId) {
			this.provinceId = provinceId;
		}
	}
}
