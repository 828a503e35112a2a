package com.obrira.util;

import java.io.File;

public class createAndDeleteFile {

	/** 删除文件，或者删除文件夹及其中的内容 */
	public static boolean deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				deleteFile(child);
		return file.delete();
	}
}
