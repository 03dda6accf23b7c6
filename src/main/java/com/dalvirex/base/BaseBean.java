package com.dalvirex.base;

/**
 * Fields every response carries; the beans of each request extend it with their own result.
 */
public class BaseBean {

	private boolean success;
	/**
	 * 523 is handled apart by BaseRequestCallBack; any other failure shows msg.
	 */
	private int error_code;
	private String msg;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public int getError_code() {
		return error_code;
	}

	public void setError_code(int error_code) {
		this.error_code = error_code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
