/*
 * Saves a mail message to disk as mailMark.eml in a folder that is created first if it is absent.
 * saveMessageAsFile serializes the message into memory, decodes the bytes with the platform
 * default charset, and streams the text through saveFile, which copies 1024 characters at a time.
 * Errors are printed rather than thrown, so a caller cannot tell whether the file was written.
 */
package com.obrira.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import javax.mail.Message;
import javax.mail.MessagingException;

public class SaveEmlFile {
	public static void saveMessageAsFile(Message message, String SaveFilePath,String mailMark){
			try{
				File dirFile = null;
		        //检查文件夹是否存在
		    	try{
		    		dirFile = new File(SaveFilePath);
		    		//检查dirFile是否存在，如果已经存在或者创建成功，
		    		//则bFile返回true，否则是false
		    		boolean bFile = dirFile.exists();
		    		if (bFile == true){
		    			System.out.println("The folder exists.");
		    		}
		    		else{
		    			System.out.println("The folder do not exist,now trying to create a one...");
		    			// mkdirs also creates missing parent folders. A false result is only
		    			// printed, and the write below is still attempted and fails there if the
		    			// folder is absent.
		    			bFile = dirFile.mkdirs();
		    			if(bFile == true){
		    				System.out.println("Create successfully!");
		    				System.out.println("创建文件夹");
		    			}
		    			else{
		    				System.out.println("Disable to make the folder,please check the disk is full or not.");
		    				System.out.println(" 文件夹创建失败，清确认磁盘没有写保护并且空件足够");
		    			}
		    		}
		    	}catch(Exception e1){
		    		System.err.println("ELS - Chart : 文件夹创建发生异常");
		    		e1.printStackTrace();
		    	}
		        
		        System.out.println("邮件消息的存储路径: "+dirFile);
		        //将邮件消息保存至本地目录下 名字为eml
		        ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// writeTo emits the complete message, headers and body, which is the content an
				// .eml file holds.
				message.writeTo(baos);
				//转换成字符流  
				StringReader in = new StringReader(baos.toString());
			    //保存文件
			    saveFile(SaveFilePath+"/"+mailMark+".eml",in);
			}catch(MessagingException e){
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
	}
	/**
	 * 保存eml文件
	 * @param fileName
	 * @param input
	 * @throws IOException
	 */
	public static void saveFile(String fileName,Reader input) throws IOException{
		// FileWriter replaces any existing file of the same name and encodes with the platform
		// default charset.
		FileWriter fos = new FileWriter(fileName);    
		BufferedWriter bos = new BufferedWriter(fos);
	    BufferedReader bis = new BufferedReader(input);   
	    char[] ch = new char[1024];
	    int aByte = 0;   
	    while((aByte = bis.read(ch))!=-1){
	     System.out.println("========="+aByte+"========");
	     bos.write(ch,0,aByte);	     
	    }
	    bis.close();
	    bos.flush();   
	    bos.close();    
	}
}
