/*
 * Holds the response for one food: BaseBean's status and message plus one CaipinDetail. All of its
 * values, prices and counts included, are kept as strings, so nothing is parsed or range-checked
 * here.
 */
package com.dalvirex.paotuiseller.bean;

import com.dalvirex.base.BaseBean;

/**
 * One food for the edit form (getFoodDetail). Values are texts that go straight into the fields.
 */
public class CaipinDetailResultBean extends BaseBean {

	/**
	 * Stays null unless the response sets it, so check isSuccess() before reading it.
	 */
	private CaipinDetail result;

	public CaipinDetail getResult() {
		return result;
	}

	public void setResult(CaipinDetail result) {
		this.result = result;
	}

	/**
	 * foodImg is a path under Utils.BaseImgUrl.
	 */
	public static class CaipinDetail {
		private String foodName;
		/**
		 * price, packingFee and foodDiscount are text. Any code that calculates with them has to
		 * parse them and handle text that is not a number.
		 */
		private String price;
		private String packingFee;
		/**
		 * foodNum is also text, which makes an empty value possible where a count is expected.
		 */
		private String foodNum;
		private String foodDiscount;
		private String foodImg;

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

		public String getPackingFee() {
			return packingFee;
		}

		public void setPackingFee(String packingFee) {
			this.packingFee = packingFee;
		}

		public String getFoodNum() {
			return foodNum;
		}

		public void setFoodNum(String foodNum) {
			this.foodNum = foodNum;
		}

		public String getFoodDiscount() {
			return foodDiscount;
		}

		public void setFoodDiscount(String foodDiscount) {
			this.foodDiscount = foodDiscount;
		}

		public String getFoodImg() {
			return foodImg;
		}

		public void setFoodImg(String foodImg) {
			this.foodImg = foodImg;
		}
	}
}
