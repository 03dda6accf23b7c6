/*
 * Holds a login response: BaseBean's status plus one LoginResult with the session tokens and the
 * shop's name, image path and phone number. Every value is a string.
 */
package com.dalvirex.paotuiseller.bean;

import com.dalvirex.base.BaseBean;

/**
 * The session that shop/authorize hands out.
 */
public class LoginResultBean extends BaseBean {

	/**
	 * Stays null unless the response carries it, so check isSuccess() before calling getResult().
	 */
	private LoginResult result;

	public LoginResult getResult() {
		return result;
	}

	public void setResult(LoginResult result) {
		this.result = result;
	}

	/**
	 * access_id goes with every later request; shopImage is a path under Utils.BaseImgUrl.
	 */
	public static class LoginResult {
		/**
		 * The two tokens are kept as plain strings. Nothing here records when they expire or
		 * checks them.
		 */
		private String access_token;
		private String access_id;
		private String shopName;
		private String shopImage;
		/**
		 * The phone number is text, so leading zeros and symbols are kept as received.
		 */
		private String phone;

		public String getAccess_token() {
			return access_token;
		}

		public void setAccess_token(String access_token) {
			this.access_token = access_token;
		}

		public String getAccess_id() {
			return access_id;
		}

		public void setAccess_id(String access_id) {
			this.access_id = access_id;
		}

		public String getShopName() {
			return shopName;
		}

		public void setShopName(String shopName) {
			this.shopName = shopName;
		}

		public String getShopImage() {
			return shopImage;
		}

		public void setShopImage(String shopImage) {
			this.shopImage = shopImage;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}
	}
}
