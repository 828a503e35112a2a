/*
 * Small file helpers: recursive deletion, a path containment test and a folder rename guarded by
 * that test.
 */
package com.obrira.util;

import java.io.File;

public class createAndDeleteFile {

	/** 删除文件，或者删除文件夹及其中的内容 */
	public static boolean deleteFile(File file) {
		// listFiles returns null for a plain file; children are deleted first, and the return
		// value reflects only the top item.
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				deleteFile(child);
		return file.delete();
	}

	/** file 规范化后仍在文件夹 dir 之内 */
	public static boolean isInside(File file, File dir) {
		// Path.startsWith compares whole name elements, so /a/bc is not inside /a/b; both paths
		// are only normalized, not made absolute, so a relative and an absolute form of the same
		// place do not match.
		return file.toPath().normalize().startsWith(dir.toPath().normalize());
	}

	/** 把 dir 下的文件夹 oldName 改名为 newName, 两者都须在 dir 之内 */
	public static void renameFolder(File dir, String oldName, String newName) {
		File oldDir = new File(dir, oldName), newDir = new File(dir, newName);
		// If oldName is not a folder, or either name leads outside dir, e.g. "../x", nothing
		// happens.
		if (oldDir.isDirectory() && isInside(oldDir, dir) && isInside(newDir, dir))
			oldDir.renameTo(newDir);
	}
}
