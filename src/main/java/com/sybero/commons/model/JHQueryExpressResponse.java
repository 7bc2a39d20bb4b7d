/*
 * Result of a tracking-number query: an error code and a list of tracking entries, each holding a
 * time and a content string.
 */
package com.sybero.commons.model;

import java.util.List;

/**
 * 快递单查询结果
 */
public class JHQueryExpressResponse {
	private int errCode; // 0 有结果，2 单号无效
	private List<Data> data;

	public int getErrCode() {
		return errCode;
	}
	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}
	public List<Data> getData() {
		return data;
	}
	public void setData(List<Data> data) {
		this.data = data;
	}

	public static class Data {
		/**
		 * The time stays as the text the answer gave and is never parsed into a date.
		 */
		private String time; // 跟踪时间
		private String content; // 跟踪内容

		public String getTime() {
			return time;
		}
		public void setTime(String time) {
			this.time = time;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
	}
}
