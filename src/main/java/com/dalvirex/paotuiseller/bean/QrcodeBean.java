package com.dalvirex.paotuiseller.bean;

/**
 * The JSON that an order's QR code holds.
 */
public class QrcodeBean {
	private String orderUid;
	private String role;

	public String getOrderUid() {
		return orderUid;
	}

	public void setOrderUid(String orderUid) {
		this.orderUid = orderUid;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}
}
