/*
 * Holds a food-list response: result is a list of ShangpinResult rows, each with a uid, a name, a
 * price and an image path, all kept as text and null for any key the response leaves out.
 */
package com.dalvirex.paotuiseller.bean;

import com.dalvirex.base.BaseBean;
import java.util.List;

/**
 * Foods of one type and state (getMyFoodList).
 */
public class ShangpinListBean extends BaseBean {

	private List<ShangpinResult> result;

	public List<ShangpinResult> getResult() {
		return result;
	}

	public void setResult(List<ShangpinResult> result) {
		this.result = result;
	}

	/**
	 * One food; foodImg is a path under Utils.BaseImgUrl.
	 */
	public static class ShangpinResult {
		private String uid;
		private String foodName;
		/**
		 * Price is text, so any sum or comparison needs a parse first, and that parse throws on
		 * null or on text that is not a number.
		 */
		private String price;
		private String foodImg;

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getFoodName() {
			return foodName;
		}

		public void setFoodName(String foodName) {
			this.foodName = foodName;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getFoodImg() {
			return foodImg;
		}

		public void setFoodImg(String foodImg) {
			this.foodImg = foodImg;
		}
	}
}
