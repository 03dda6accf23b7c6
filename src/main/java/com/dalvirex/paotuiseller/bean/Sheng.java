/*
 * Pairs two strings, provice and provinceId, in a serializable holder whose accessors only read or
 * replace them.
 */
package com.dalvirex.paotuiseller.bean;

import java.io.Serializable;

public class Sheng  implements Serializable {
	private String provice;
	private String provinceId;
	
	
	
	public String getProvice() {
		return provice;
	}
	public void setProvice(String provice) {
		this.provice = provice;
	}
	public String getProvinceId() {
		return provinceId;
	}
	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}
	
	
}
