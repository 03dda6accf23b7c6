/*
 * Holds a statistics response: result is a list of YingyeResult rows, each giving a period with
 * its order count, food count and amount, all as text.
 */
package com.dalvirex.paotuiseller.bean;

import com.dalvirex.base.BaseBean;
import java.util.List;

/**
 * Sales figures per day or month, newest first (getMyStatistics).
 */
public class YingyetjiListBean extends BaseBean {

	private List<YingyeResult> result;

	public List<YingyeResult> getResult() {
		return result;
	}

	public void setResult(List<YingyeResult> result) {
		this.result = result;
	}

	/**
	 * One day (yyyy-MM-dd) or month (yyyy-MM) of completed orders.
	 */
	public static class YingyeResult {
		/**
		 * Either yyyy-MM-dd or yyyy-MM, so Utils.stringToDate needs the pattern that matches;
		 * parsing a month with yyyy-MM-dd throws ParseException.
		 */
		private String date;
		/**
		 * The counts and the amount are texts, so a total over rows needs each value parsed first.
		 */
		private String orderNum;
		private String foodNum;
		private String amount;

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public String getOrderNum() {
			return orderNum;
		}

		public void setOrderNum(String orderNum) {
			this.orderNum = orderNum;
		}

		public String getFoodNum() {
			return foodNum;
		}

		public void setFoodNum(String foodNum) {
			this.foodNum = foodNum;
		}

		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}
	}
}
