/*
 * Reads one value from sendinfo.ini at the classpath root by section and key, returning "" when
 * the file cannot be loaded.
 */
package com.obrira.util;

import com.nikhaldimann.inieditor.IniEditor;

import java.io.IOException;

public class ReadIni
{
public String ReadInifile(String section, String key)
    {
        IniEditor users = new IniEditor();
        String value="";
       try{
        	users.load(getClass().getResource("/").getPath()+"sendinfo.ini");// 类路径根下的 sendinfo.ini
        	value=users.get(section,key);
        	
        }catch (IOException e)
        {
         e.printStackTrace();
        }
        return value;
        
    }
}
