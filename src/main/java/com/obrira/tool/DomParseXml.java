/*
 * Counts the lines of a text file read with the platform default charset; an empty file gives 0,
 * and a last line without a newline still counts.
 */
package com.obrira.tool;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class DomParseXml {

	/** 文件的行数 */
	public static int getTxtLineNum(String path) throws IOException {
		BufferedReader br = new BufferedReader(new FileReader(path));
		int num = 0;
		while (br.readLine() != null)
			num++;
		br.close();
		return num;
	}
}
