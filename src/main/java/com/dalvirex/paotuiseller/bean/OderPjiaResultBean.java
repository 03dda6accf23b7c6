/*
 * Holds the comments of one order as a list of CommentList. PjiaResultBean.CommentList extends
 * this nested class, so a field added or changed here changes both responses.
 */
package com.dalvirex.paotuiseller.bean;

import com.dalvirex.base.BaseBean;
import java.util.List;

/**
 * The comments of one order (getOrderComments).
 */
public class OderPjiaResultBean extends BaseBean {

	/**
	 * Stays null unless set. The comments keep the order in which they were received.
	 */
	private List<CommentList> result;

	public List<CommentList> getResult() {
		return result;
	}

	public void setResult(List<CommentList> result) {
		this.result = result;
	}

	/**
	 * One comment: state "0" unreplied, "1" replied with reply; imagePathList holds paths under Utils.BaseImgUrl.
	 */
	public static class CommentList {
		private String uid;
		private String memberName;
		/**
		 * addTime is the text received. No date parsing happens here.
		 */
		private String addTime;
		/**
		 * orderSn ties each comment back to its order.
		 */
		private String orderSn;
		private String content;
		/**
		 * Stars are floats, so half stars such as 4.5 fit. A response without them leaves 0.0,
		 * because the fields are primitive.
		 */
		private float serviceStar;
		private float foodStar;
		private List<String> imagePathList;
		/**
		 * state is a string, so compare it with "0" or "1" as text, not as a number.
		 */
		private String state;
		private String reply;

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getMemberName() {
			return memberName;
		}

		public void setMemberName(String memberName) {
			this.memberName = memberName;
		}

		public String getAddTime() {
			return addTime;
		}

		public void setAddTime(String addTime) {
			this.addTime = addTime;
		}

		public String getOrderSn() {
			return orderSn;
		}

		public void setOrderSn(String orderSn) {
			this.orderSn = orderSn;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public float getServiceStar() {
			return serviceStar;
		}

		public void setServiceStar(float serviceStar) {
			this.serviceStar = serviceStar;
		}

		public float getFoodStar() {
			return foodStar;
		}

		public void setFoodStar(float foodStar) {
			this.foodStar = foodStar;
		}

		public List<String> getImagePathList() {
			return imagePathList;
		}

		public void setImagePathList(List<String> imagePathList) {
			this.imagePathList = imagePathList;
		}

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}

		public String getReply() {
			return reply;
		}

		public void setReply(String reply) {
			this.reply = reply;
		}
	}
}
