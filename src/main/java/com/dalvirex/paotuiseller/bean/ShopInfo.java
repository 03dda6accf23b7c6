/*
 * Holds a shop's descriptive fields as a serializable set of strings, from name, description and
 * address to licence, image and type values. Every getter returns the stored value, null when
 * never set, and every setter replaces it without checking or trimming.
 */
package com.dalvirex.paotuiseller.bean;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID the JVM derives one from the fields and methods, so changing
 * them can stop earlier serialized ShopInfo copies from loading.
 */
public class ShopInfo  implements Serializable {
	private String licence;
	private String pic;
	private String telephone;
	/**
	 * address and bigAddress are separate fields; setting one leaves the other untouched.
	 */
	private String address;
	private String legalPerson;
	private String shopDesc;
	
	private String shopName;
	
	private String industryNames;
	
	/**
	 * deliveryTime is kept as text, so any time arithmetic needs parsing by the caller.
	 */
	private String deliveryTime;
	private String shopImage;
	private String shopType;
	private String bigAddress;
	
	
	
	public String getBigAddress() {
		return bigAddress;
	}
	public void setBigAddress(String bigAddress) {
		this.bigAddress = bigAddress;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getShopType() {
		return shopType;
	}
	public void setShopType(String shopType) {
		this.shopType = shopType;
	}
	public String getDeliveryTime() {
		return deliveryTime;
	}
	public void setDeliveryTime(String deliveryTime) {
		this.deliveryTime = deliveryTime;
	}
	
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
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
	public String getShopDesc() {
		return shopDesc;
	}
	public void setShopDesc(String shopDesc) {
		this.shopDesc = shopDesc;
	}
	public String getLegalPerson() {
		return legalPerson;
	}
	public void setLegalPerson(String legalPerson) {
		this.legalPerson = legalPerson;
	}
	public String getIndustryNames() {
		return industryNames;
	}
	public void setIndustryNames(String industryNames) {
		this.industryNames = industryNames;
	}
	public String getLicence() {
		return licence;
	}
	public void setLicence(String licence) {
		this.licence = licence;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
}
