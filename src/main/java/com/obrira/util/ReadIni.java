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
        	users.load("J:\\MyecWork8.5\\sendEmailService\\src\\sendinfo.ini");
        	value=users.get(section,key);
        	
        }catch (IOException e)
        {
         e.printStackTrace();
        }
        return value;
        
    }
}
