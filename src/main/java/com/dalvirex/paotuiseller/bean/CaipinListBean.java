/*
 * Wraps the list of food types, each with a uid and a name. RecyclerListAdapter shows these names
 * and reorders the same list objects in place when rows are dragged.
 */
package com.dalvirex.paotuiseller.bean;

import com.dalvirex.base.BaseBean;
import java.util.List;

/**
 * The shop's food types in their saved order (findMyFoodTypeList).
 */
public class CaipinListBean extends BaseBean {

	/**
	 * Stays null unless set. The list keeps the order received, and RecyclerListAdapter shows rows
	 * in that order.
	 */
	private List<CpinResult> result;

	public List<CpinResult> getResult() {
		return result;
	}

	public void setResult(List<CpinResult> result) {
		this.result = result;
	}

	/**
	 * One food type.
	 */
	public static class CpinResult {
		/**
		 * uid identifies the type, and name is only the text shown in the row.
		 */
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
