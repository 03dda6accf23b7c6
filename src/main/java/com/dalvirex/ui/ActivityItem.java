package com.dalvirex.ui;

/**
 * A promotion tier row: the amount to reach and what it gives (money off or a gift).
 */
public class ActivityItem {
	private String limit;
	private String amount;

	public String getLimit() {
		return limit;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
