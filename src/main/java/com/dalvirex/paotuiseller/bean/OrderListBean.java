/*
 * Holds one page of orders inside OrderListResult. That result bundles the totals (OrderAmount),
 * the count of new orders (UndoOrder) and the rows (OderResult), and any of the three may be null
 * when the response omits it. Most values are strings passed on as received. UndoOrder.orderNum is
 * an int, so code that compares the two counts has to convert one of them.
 */
package com.dalvirex.paotuiseller.bean;

import com.dalvirex.base.BaseBean;
import java.util.List;

/**
 * One page of orders with the totals of all orders that match the filter (getMyOrderList).
 */
public class OrderListBean extends BaseBean {

	/**
	 * Stays null unless set. Callers reach the rows through getResult().getOrderList().
	 */
	private OrderListResult result;

	public OrderListResult getResult() {
		return result;
	}

	public void setResult(OrderListResult result) {
		this.result = result;
	}

	/**
	 * Totals and the page.
	 */
	public static class OrderListResult {
		/**
		 * These totals cover every order that matches the filter, not just this page, so they do
		 * not equal a sum over orderList.
		 */
		private OrderAmount orderAmount;
		/**
		 * An int count, kept apart from the text orderNum in OrderAmount.
		 */
		private UndoOrder undoOrder;
		private List<OderResult> orderList;

		public OrderAmount getOrderAmount() {
			return orderAmount;
		}

		public void setOrderAmount(OrderAmount orderAmount) {
			this.orderAmount = orderAmount;
		}

		public UndoOrder getUndoOrder() {
			return undoOrder;
		}

		public void setUndoOrder(UndoOrder undoOrder) {
			this.undoOrder = undoOrder;
		}

		public List<OderResult> getOrderList() {
			return orderList;
		}

		public void setOrderList(List<OderResult> orderList) {
			this.orderList = orderList;
		}
	}

	/**
	 * Count and sum, as texts the screens show as they are.
	 */
	public static class OrderAmount {
		/**
		 * Both are strings: values such as "12" and "356.50" are shown without parsing, and any
		 * arithmetic must parse them first.
		 */
		private String orderNum;
		private String orderAmount;

		public String getOrderNum() {
			return orderNum;
		}

		public void setOrderNum(String orderNum) {
			this.orderNum = orderNum;
		}

		public String getOrderAmount() {
			return orderAmount;
		}

		public void setOrderAmount(String orderAmount) {
			this.orderAmount = orderAmount;
		}
	}

	/**
	 * The number of new orders (state 1).
	 */
	public static class UndoOrder {
		/**
		 * A primitive int, so a response without it leaves 0.
		 */
		private int orderNum;

		public int getOrderNum() {
			return orderNum;
		}

		public void setOrderNum(int orderNum) {
			this.orderNum = orderNum;
		}
	}

	/**
	 * One order row. hopeArriveTime is "0" (at once) or yyyy-MM-dd HH:mm; remindState "0"/"1" for reminded orders.
	 */
	public static class OderResult {
		private String orderSn;
		/**
		 * orderState is a string code. State 1 marks a new order, the same orders that UndoOrder
		 * counts.
		 */
		private String orderState;
		/**
		 * Check for "0" before parsing a date. "0" means deliver at once, and parsing it with
		 * yyyy-MM-dd HH:mm would fail.
		 */
		private String hopeArriveTime;
		private String address;
		private String contact;
		private String telephone;
		private String payType;
		/**
		 * totalAmount is text and must be parsed before any arithmetic.
		 */
		private String totalAmount;
		private String addTime;
		private String remindState;
		/**
		 * remindNum and waitTime are strings left as received, so an empty or non-numeric value is
		 * possible.
		 */
		private String remindNum;
		private String waitTime;

		public String getOrderSn() {
			return orderSn;
		}

		public void setOrderSn(String orderSn) {
			this.orderSn = orderSn;
		}

		public String getOrderState() {
			return orderState;
		}

		public void setOrderState(String orderState) {
			this.orderState = orderState;
		}

		public String getHopeArriveTime() {
			return hopeArriveTime;
		}

		public void setHopeArriveTime(String hopeArriveTime) {
			this.hopeArriveTime = hopeArriveTime;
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

		public String getTelephone() {
			return telephone;
		}

		public void setTelephone(String telephone) {
			this.telephone = telephone;
		}

		public String getPayType() {
			return payType;
		}

		public void setPayType(String payType) {
			this.payType = payType;
		}

		public String getTotalAmount() {
			return totalAmount;
		}

		public void setTotalAmount(String totalAmount) {
			this.totalAmount = totalAmount;
		}

		public String getAddTime() {
			return addTime;
		}

		public void setAddTime(String addTime) {
			this.addTime = addTime;
		}

		public String getRemindState() {
			return remindState;
		}

		public void setRemindState(String remindState) {
			this.remindState = remindState;
		}

		public String getRemindNum() {
			return remindNum;
		}

		public void setRemindNum(String remindNum) {
			this.remindNum = remindNum;
		}

		public String getWaitTime() {
			return waitTime;
		}

		public void setWaitTime(String waitTime) {
			this.waitTime = waitTime;
		}
	}
}
