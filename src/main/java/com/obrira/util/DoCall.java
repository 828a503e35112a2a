/*
 * Scans a folder tree once a minute and passes each file whose absolute path contains "time" to
 * SendEmlPara.sendEmlByMark, along with the monitored root. call loops forever and ends only if
 * the sleep is interrupted or an exception escapes a scan, so it needs a thread of its own.
 */
package com.obrira.util;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import javax.mail.MessagingException;

class DoCall implements Callable<String>{
	private String filePath;	//监控文件夹
    // 构造函数
    public DoCall(String path){
    	filePath = path;
    }
    // 具体实现方法
    public String call() throws Exception {	
    	while (true) {
    		File f = new File(filePath);
        	// 获取文件目录
    		getFileName(f); 
        	// 每隔60秒
    		Thread.sleep(60000); 
    	}
        
    }
    /**
     * 读取目录下的所有文件
     */
    private void getFileName(File f) throws IOException, MessagingException {
        File fs[] = f.listFiles();
        // 路径不存在或不可读时 listFiles 返回 null: 这一轮没有可扫描的文件
        if (fs == null) {
            return;
        }
        //遍历所有文件
        for (int i = 0; i < fs.length; ++i) {
           System.out.println(fs[i].getAbsolutePath()+"===============================================================================");
           System.out.println(fs[i].getAbsolutePath().indexOf("time")+"===============================================================================");
          //读取包含“time”的文件
          if(fs[i].getAbsolutePath().indexOf("time") != -1 && fs[i].isFile()){
              // The test applies to the whole path, so a file inside a directory named with "time"
              // also matches. Send errors are printed and the scan goes on.
              try {
        	  SendEmlPara.sendEmlByMark(fs[i].getAbsolutePath(), fs[i].getName(),filePath);
              } catch (Exception e) {
    		e.printStackTrace();
              }
          }
        }
        // Subdirectories are visited after all files at this level, recursing depth first.
        for(int j=0;j<fs.length;j++){
        	//文件夹 嵌套文件夹的情况
        	if(fs[j].isDirectory()){
        		getFileName(fs[j]);
        	}
        }
       
    }
    
}
