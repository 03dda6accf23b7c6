package com.dalvirex.paotuiseller.bean;

import com.dalvirex.base.BaseBean;

/**
 * The answer to getVerificationCode.
 */
public class PhoneGetCodeBean extends BaseBean {

	private CodeResult result;

	public CodeResult getResult() {
		return result;
	}

	public void setResult(CodeResult result) {
		this.result = result;
	}

	/**
	 * The code sent to the phone.
	 */
	public static class CodeResult {
		private String code;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}
	}
}
