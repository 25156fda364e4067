package com.jh.utils;

import com.weltaria.common.utils.AESCrypt;
import com.weltaria.common.utils.CommonUtil;

public class EncodeUtil
{
	public static String getBase64Encode(String paramString)
	{
		try
		{
			byte[] paramStr = paramString.getBytes("UTF-8");
			paramString = AESCrypt.base64Encode(paramStr);
			return CommonUtil.getReverseString(paramString);
		} catch (Exception e)
		{
		}
		return null;
	}

	public static String getBase64Decode(String paramString)
	{
		try
		{
			byte[] paramStr = AESCrypt.base64Decode(CommonUtil.getReverseString(paramString));
			return new String(paramStr, "UTF-8");
		} catch (Exception e)
		{
		}
		return null;
		
	}
}
