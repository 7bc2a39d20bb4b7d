/*
 * Upload response adding the stored file's URL, which the test copies into UserDetail.photo.
 */
package com.sybero.commons.dto.response;

public class ImageUploadResult extends BaseResult {
	private String url; // 上传后文件的地址

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
