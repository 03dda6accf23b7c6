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
	 * One comment: the same fields as a comment of one order.
	 */
	public static class CommentList extends OderPjiaResultBean.CommentList {
	}
}
