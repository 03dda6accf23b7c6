/*
 * Holds a response whose result wraps a single shop record: ShopinfoResultBean carries a
 * ShopInfoBean, which carries a ShopInfoDetail of twenty text fields. The two inner levels
 * implement Serializable, so the record can be handed on whole. The outer bean only adds result to
 * BaseBean. Every field is plain text with a getter and setter, so any number, flag or time in it
 * must be parsed by the caller.
 */
package com.dalvirex.paotuiseller.bean;

import com.dalvirex.base.BaseBean;
import java.io.Serializable;

/**
 * The shop's own record (getShopInfo).
 */
public class ShopinfoResultBean extends BaseBean {

	/**
	 * Null until set or until a response with a result fills it; callers reading
	 * getResult().getShopInfo() must expect either level to be null.
	 */
	private ShopInfoBean result;

	public ShopInfoBean getResult() {
		return result;
	}

	public void setResult(ShopInfoBean result) {
		this.result = result;
	}

	/**
	 * Passed to MdgliActivity as an extra, so it and its shopInfo are Serializable.
	 */
	public static class ShopInfoBean implements Serializable {
		/**
		 * Must stay Serializable. Serializing a ShopInfoBean also writes this field, and a type
		 * that is not Serializable here would make that throw NotSerializableException.
		 */
		private ShopInfoDetail shopInfo;

		public ShopInfoDetail getShopInfo() {
			return shopInfo;
		}

		public void setShopInfo(ShopInfoDetail shopInfo) {
			this.shopInfo = shopInfo;
		}
	}

	/**
	 * All values are texts; open and deliveryByPlatform are "1" or "0".
	 */
	public static class ShopInfoDetail implements Serializable {
		/**
		 * Each field is a String, which keeps the class Serializable with no further work; a field
		 * of any other type would itself have to be Serializable.
		 */
		private String shopName;
		private String shopType;
		private String licence;
		private String legalPerson;
		private String telephone;
		private String industryNames;
		private String shopImage;
		private String shopDesc;
		private String address;
		private String provinceName;
		private String cityName;
		private String countyName;
		/**
		 * money, startPrice and deliveryFee are texts, so arithmetic or comparison on them needs a
		 * parse first, which throws on null or on text that is not a number.
		 */
		private String money;
		/**
		 * Start and end are stored as two separate texts and nothing here checks them against each
		 * other, so the start is not ensured to come first.
		 */
		private String officeStartTime;
		private String officeEndTime;
		private String startPrice;
		/**
		 * Kept as text with no unit attached, so the reader must parse it before comparing it with
		 * a distance.
		 */
		private String longestDistance;
		private String deliveryFee;
		/**
		 * Compare with "1" by equals, not ==; a null value, from a key the response left out,
		 * matches neither state.
		 */
		private String open;
		private String deliveryByPlatform;

		public String getShopName() {
			return shopName;
		}

		public void setShopName(String shopName) {
			this.shopName = shopName;
		}

		public String getShopType() {
			return shopType;
		}

		public void setShopType(String shopType) {
			this.shopType = shopType;
		}

		public String getLicence() {
			return licence;
		}

		public void setLicence(String licence) {
			this.licence = licence;
		}

		public String getLegalPerson() {
			return legalPerson;
		}

		public void setLegalPerson(String legalPerson) {
			this.legalPerson = legalPerson;
		}

		public String getTelephone() {
			return telephone;
		}

		public void setTelephone(String telephone) {
			this.telephone = telephone;
		}

		public String getIndustryNames() {
			return industryNames;
		}

		public void setIndustryNames(String industryNames) {
			this.industryNames = industryNames;
		}

		public String getShopImage() {
			return shopImage;
		}

		public void setShopImage(String shopImage) {
			this.shopImage = shopImage;
		}

		public String getShopDesc() {
			return shopDesc;
		}

		public void setShopDesc(String shopDesc) {
			this.shopDesc = shopDesc;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getProvinceName() {
			return provinceName;
		}

		public void setProvinceName(String provinceName) {
			this.provinceName = provinceName;
		}

		public String getCityName() {
			return cityName;
		}

		public void setCityName(String cityName) {
			this.cityName = cityName;
		}

		public String getCountyName() {
			return countyName;
		}

		public void setCountyName(String countyName) {
			this.countyName = countyName;
		}

		public String getMoney() {
			return money;
		}

		public void setMoney(String money) {
			this.money = money;
		}

		public String getOfficeStartTime() {
			return officeStartTime;
		}

		public void setOfficeStartTime(String officeStartTime) {
			this.officeStartTime = officeStartTime;
		}

		public String getOfficeEndTime() {
			return officeEndTime;
		}

		public void setOfficeEndTime(String officeEndTime) {
			this.officeEndTime = officeEndTime;
		}

		public String getStartPrice() {
			return startPrice;
		}

		public void setStartPrice(String startPrice) {
			this.startPrice = startPrice;
		}

		public String getLongestDistance() {
			return longestDistance;
		}

		public void setLongestDistance(String longestDistance) {
			this.longestDistance = longestDistance;
		}

		public String getDeliveryFee() {
			return deliveryFee;
		}

		public void setDeliveryFee(String deliveryFee) {
			this.deliveryFee = deliveryFee;
		}

		public String getOpen() {
			return open;
		}

		public void setOpen(String open) {
			this.open = open;
		}

		public String getDeliveryByPlatform() {
			return deliveryByPlatform;
		}

		public void setDeliveryByPlatform(String deliveryByPlatform) {
			this.deliveryByPlatform = deliveryByPlatform;
		}
	}
}
