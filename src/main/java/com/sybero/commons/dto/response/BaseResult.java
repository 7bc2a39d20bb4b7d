/*
 * Base of response bodies: resultCode reports the outcome, and subclasses add the payload.
 */
package com.sybero.commons.dto.response;

public class BaseResult {
	private int resultCode; // 结果状态，见 EnumConstants

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
}
