package com.weltaria.api.file;

import com.weltaria.api.utils.FileUtils;
import com.weltaria.api.video.VideoController;

import java.io.File;

/**
 * 本地自有广告素材
 */
public class ComAssetsFile {

	/**
	 * 删除已缓存的素材
	 */
	public static void deleteOldSource() {
		String path = FileUtils.getLocatDirPath();
		if (path != null) {
			VideoController.deleteFile(new File(path));
		}
	}
}
