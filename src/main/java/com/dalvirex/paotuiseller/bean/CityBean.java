/*
 * A response whose result is a list of Qu counties, the rows that QuAdapter shows by county name.
 */
package com.dalvirex.paotuiseller.bean;

import com.dalvirex.base.BaseBean;
import java.util.List;

/**
 * Counties of a city (getCountyByCityId).
 */
public class CityBean extends BaseBean {

	private List<Qu> result;

	public List<Qu> getResult() {
		return result;
	}

	public void setResult(List<Qu> result) {
		this.result = result;
	}
}
