/*
 * Holds the data of one deal record as nested plain objects: the outer bean carries a single
 * DealResult, which holds order fields and a list of OrderItemList line entries. No method
 * computes or checks anything. Every getter returns the field as stored and every setter
 * overwrites it, so whatever code fills the object decides all values. DealResult and
 * OrderItemList are non-static inner classes, so creating either one directly needs an enclosing
 * DealdetailBean instance, as in bean.new DealResult().
 */
package com.dalvirex.paotuiseller.bean;

import com.dalvirex.base.BaseBean;

import java.io.Serializable;
import java.util.List;

public class DealdetailBean extends BaseBean {

	
	/**
	 * Stays null until setResult is called; getResult hands back the same reference, so changes
	 * made through it are seen by every holder of this bean.
	 */
	private DealResult result;

	public DealResult getResult() {
		return result;
	}

	public void setResult(DealResult result) {
		this.result = result;
	}

	/**
	 * Mixes primitive and string types for similar quantities: deliveryFee and foodAmount are
	 * double and read 0.0 when never set, while packingAmount, distance and remindNum are kept as
	 * text and must be parsed by the caller before any arithmetic.
	 */
	public  class DealResult implements Serializable{

		private String address;
		private double deliveryFee;
		private String orderSn;
		private String shopOrderState;
		private String qrcodeShop;
		private String qrcodeMember;
		private String deliverTime;
		

		private String packingAmount;
		private double foodAmount;
		private String distance;
		private String contact;
		private String uid;
		private String memberUid;
		private String shopUid;
		/**
		 * orderItem is a String separate from orderItemList; setting one does not update the
		 * other.
		 */
		private String orderItem;
		/**
		 * deliveryFeeBorne, isComment and sex are plain text; nothing in this bean limits them to
		 * a fixed set of values.
		 */
		private String deliveryFeeBorne;
		private String isComment;
		private String remindNum;
		private String sex;
		private String addTime;
		private String  userOrderState;
		private String hopeArriveTime;
		private String remark;
		private String payType;
		private String telephone;
		private String deliveryManPhone;
		/**
		 * Null until set; the getter returns the stored list itself, so adding or removing entries
		 * through it changes this object's contents.
		 */
		private List<OrderItemList> orderItemList;
		private String applyRefundTime;
		private String buyerAccount;
		private String buyerId;
		private String confirmTime;
		
		/**
		 * Boxed Double, unlike the other amounts, so it is null when never set, and unboxing that
		 * null into a double throws NullPointerException.
		 */
		private Double shopAmount;
		
		public Double getShopAmount() {
			return shopAmount;
		}
		public void setShopAmount(Double shopAmount) {
			this.shopAmount = shopAmount;
		}
		public String getApplyRefundTime() {
			return applyRefundTime;
		}
		public void setApplyRefundTime(String applyRefundTime) {
			this.applyRefundTime = applyRefundTime;
		}
		public String getBuyerAccount() {
			return buyerAccount;
		}
		public void setBuyerAccount(String buyerAccount) {
			this.buyerAccount = buyerAccount;
		}
		public String getBuyerId() {
			return buyerId;
		}
		public void setBuyerId(String buyerId) {
			this.buyerId = buyerId;
		}
		public String getConfirmTime() {
			return confirmTime;
		}
		public void setConfirmTime(String confirmTime) {
			this.confirmTime = confirmTime;
		}
		public String getDeliveryFeeBorne() {
			return deliveryFeeBorne;
		}
		public void setDeliveryFeeBorne(String deliveryFeeBorne) {
			this.deliveryFeeBorne = deliveryFeeBorne;
		}

		public String getDeliverTime() {
			return deliverTime;
		}
		public void setDeliverTime(String deliverTime) {
			this.deliverTime = deliverTime;
		}
		public String getQrcodeMember() {
			return qrcodeMember;
		}
		public void setQrcodeMember(String qrcodeMember) {
			this.qrcodeMember = qrcodeMember;
		}
		public String getQrcodeShop() {
			return qrcodeShop;
		}
		public void setQrcodeShop(String qrcodeShop) {
			this.qrcodeShop = qrcodeShop;
		}
		/**
		 * Returns 0.0 rather than null when the value was never set, so a zero here cannot be told
		 * apart from a missing value.
		 */
		public double getFoodAmount() {
			return foodAmount;
		}
		public void setFoodAmount(double foodAmount) {
			this.foodAmount = foodAmount;
		}
		public String getDeliveryManPhone() {
			return deliveryManPhone;
		}
		public void setDeliveryManPhone(String deliveryManPhone) {
			this.deliveryManPhone = deliveryManPhone;
		}
		public String getAddTime() {
			return addTime;
		}
		public void setAddTime(String addTime) {
			this.addTime = addTime;
		}
		public String getAddress() {
			return address;
		}
		public void setAddress(String address) {
			this.address = address;
		}
		public String getContact() {
			return contact;
		}
		public void setContact(String contact) {
			this.contact = contact;
		}
		
		public double getDeliveryFee() {
			return deliveryFee;
		}
		public void setDeliveryFee(double deliveryFee) {
			this.deliveryFee = deliveryFee;
		}
		public String getDistance() {
			return distance;
		}
		public void setDistance(String distance) {
			this.distance = distance;
		}
		public String getHopeArriveTime() {
			return hopeArriveTime;
		}
		public void setHopeArriveTime(String hopeArriveTime) {
			this.hopeArriveTime = hopeArriveTime;
		}
		public String getIsComment() {
			return isComment;
		}
		public void setIsComment(String isComment) {
			this.isComment = isComment;
		}
		public String getMemberUid() {
			return memberUid;
		}
		public void setMemberUid(String memberUid) {
			this.memberUid = memberUid;
		}
		public String getOrderItem() {
			return orderItem;
		}
		public void setOrderItem(String orderItem) {
			this.orderItem = orderItem;
		}
		public List<OrderItemList> getOrderItemList() {
			return orderItemList;
		}
		public void setOrderItemList(List<OrderItemList> orderItemList) {
			this.orderItemList = orderItemList;
		}
		public String getOrderSn() {
			return orderSn;
		}
		public void setOrderSn(String orderSn) {
			this.orderSn = orderSn;
		}
		public String getPackingAmount() {
			return packingAmount;
		}
		public void setPackingAmount(String packingAmount) {
			this.packingAmount = packingAmount;
		}
		public String getPayType() {
			return payType;
		}
		public void setPayType(String payType) {
			this.payType = payType;
		}
		public String getRemark() {
			return remark;
		}
		public void setRemark(String remark) {
			this.remark = remark;
		}
		public String getRemindNum() {
			return remindNum;
		}
		public void setRemindNum(String remindNum) {
			this.remindNum = remindNum;
		}
		public String getSex() {
			return sex;
		}
		public void setSex(String sex) {
			this.sex = sex;
		}
		public String getShopOrderState() {
			return shopOrderState;
		}
		public void setShopOrderState(String shopOrderState) {
			this.shopOrderState = shopOrderState;
		}
		public String getShopUid() {
			return shopUid;
		}
		public void setShopUid(String shopUid) {
			this.shopUid = shopUid;
		}
		public String getTelephone() {
			return telephone;
		}
		public void setTelephone(String telephone) {
			this.telephone = telephone;
		}
		public String getUid() {
			return uid;
		}
		public void setUid(String uid) {
			this.uid = uid;
		}
		public String getUserOrderState() {
			return userOrderState;
		}
		public void setUserOrderState(String userOrderState) {
			this.userOrderState = userOrderState;
		}

		
	}
	
	/**
	 * One line entry of orderItemList. Its types differ from DealResult's fields of the same
	 * names: here foodAmount is a String and packingAmount an int, whereas DealResult keeps
	 * foodAmount as double and packingAmount as String, so values copied between them need
	 * conversion.
	 */
	public class OrderItemList {
		private String foodAmount;
		private String foodName;
		/**
		 * foodNum and packingAmount are int and default to 0; foodPrice and packingPrice are
		 * double and default to 0.0.
		 */
		private int foodNum;
		private double foodPrice;
		private String foodUid;
		private int packingAmount;
		private double packingPrice;

		public String getFoodAmount() {
			return foodAmount;
		}

		public void setFoodAmount(String foodAmount) {
			this.foodAmount = foodAmount;
		}

		public String getFoodName() {
			return foodName;
		}

		public void setFoodName(String foodName) {
			this.foodName = foodName;
		}

		public int getFoodNum() {
			return foodNum;
		}

		public double getFoodPrice() {
			return foodPrice;
		}

		public void setFoodPrice(double foodPrice) {
			this.foodPrice = foodPrice;
		}

		/**
		 * Placed after the foodPrice accessors rather than beside getFoodNum; it only stores the
		 * count and does not recompute foodAmount.
		 */
		public void setFoodNum(int foodNum) {
			this.foodNum = foodNum;
		}

		public String getFoodUid() {
			return foodUid;
		}

		public void setFoodUid(String foodUid) {
			this.foodUid = foodUid;
		}

		public int getPackingAmount() {
			return packingAmount;
		}

		/**
		 * Any int, negative values included, is stored unchanged.
		 */
		public void setPackingAmount(int packingAmount) {
			this.packingAmount = packingAmount;
		}

		public double getPackingPrice() {
			return packingPrice;
		}

		public void setPackingPrice(double packingPrice) {
			this.packingPrice = packingPrice;
		}

	}
	
	
	
	
}
