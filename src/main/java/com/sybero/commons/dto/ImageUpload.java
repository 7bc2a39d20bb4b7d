/*
 * Upload request body: a file type, the file's bytes as Base64 text and a user name. The test
 * sends a PNG with type "png".
 */
package com.sybero.commons.dto;

public class ImageUpload {
	private String type; // 文件类型
	private String attachment; // Base64 编码的文件内容
	private String userName;

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getAttachment() {
		return attachment;
	}
	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
}
