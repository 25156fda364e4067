/*
 * Encodes text as UTF-8 Base64 and reverses the result; decoding reverses first, then
 * Base64-decodes. Both return null on any failure.
 */
package com.jh.utils;

import com.weltaria.common.utils.AESCrypt;
import com.weltaria.common.utils.CommonUtil;

public class EncodeUtil
{
	public static String getBase64Encode(String str)
	{
		try
		{
			byte[] bytes = str.getBytes("UTF-8");
			str = AESCrypt.base64Encode(bytes);
			return CommonUtil.getReverseString(str);
		} catch (Exception e)
		{
		}
		return null;
	}

	public static String getBase64Decode(String str)
	{
		try
		{
			byte[] bytes = AESCrypt.base64Decode(CommonUtil.getReverseString(str));
			return new String(bytes, "UTF-8");
		} catch (Exception e)
		{
		}
		return null;
		
	}
}
