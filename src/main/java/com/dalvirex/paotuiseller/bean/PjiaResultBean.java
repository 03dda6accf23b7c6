package com.dalvirex.paotuiseller.bean;

import com.dalvirex.base.BaseBean;
import java.util.List;

/**
 * The shop's comments of one tab, with its averaged stars (getShopComment).
 */
public class PjiaResultBean extends BaseBean {

	private PjiaResult result;

	public PjiaResult getResult() {
		return result;
	}

	public void setResult(PjiaResult result) {
		this.result = result;
	}

	/**
	 * Stars and one page of comments.
	 */
	public static class PjiaResult {
		private ShopStar shopStar;
		private List<CommentList> commentList;

		public ShopStar getShopStar() {
			return shopStar;
		}

		public void setShopStar(ShopStar shopStar) {
			this.shopStar = shopStar;
		}

		public List<CommentList> getCommentList() {
			return commentList;
		}

		public void setCommentList(List<CommentList> commentList) {
			this.commentList = commentList;
		}
	}

	/**
	 * Stars averaged over the shop's comments.
	 */
	public static class ShopStar {
		private float allStar;
		private float serviceStar;
		private float foodStar;

		public float getAllStar() {
			return allStar;
		}

		public void setAllStar(float allStar) {
			this.allStar = allStar;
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
	}

	/**
	 * One comment; imagePathList holds paths under Utils.BaseImgUrl.
	 */
	public static class CommentList {
		private String uid;
		private String memberName;
		private String addTime;
		private String orderSn;
		private String content;
		private float serviceStar;
		private float foodStar;
		private List<String> imagePathList;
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

		public String getReply() {
			return reply;
		}

		public void setReply(String reply) {
			this.reply = reply;
		}
	}
}
