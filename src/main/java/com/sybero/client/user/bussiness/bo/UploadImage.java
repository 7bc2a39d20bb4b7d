/*
 * Upload request with an ImageUpload body. It is normally driven through ImageUpLoader, which
 * dedupes and routes the reply.
 */
package com.sybero.client.user.bussiness.bo;

import com.sybero.commons.dto.ImageUpload;
import com.sybero.commons.dto.response.ImageUploadResult;

/**
 * 上传图片
 */
public class UploadImage extends Base<ImageUpload, ImageUploadResult>
{
	public UploadImage()
	{
	}

	public String suffixUrl()
	{
		return "/upload/file";
	}

	@Override
	public ImageUploadResult parseObject()
	{
		return new ImageUploadResult();
	}

	public void procReplyDataStore(ImageUploadResult result, int retCode)
	{

	}

}
