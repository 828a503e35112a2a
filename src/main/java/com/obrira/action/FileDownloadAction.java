/*
 * Streams a file from inside the web application root as a download. The fileName and filePathName
 * properties are set on the action, execute does no work, and getInputStream resolves filePathName
 * against the root from path() and then opens the file.
 */
package com.obrira.action;

import com.opensymphony.xwork2.Action;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public  class FileDownloadAction implements Action {

    private String fileName;
    
    private String filePathName;
    
    private String key;
    
    public FileDownloadAction(){
    	key="";
    }
      
    public InputStream getInputStream() throws Exception {
        String basePath=path();
        File f=new File(basePath+"/"+filePathName);
        // The canonical form resolves any .. segments, and base is given a trailing separator so
        // that a sibling such as /srv/appx is not taken as a child of /srv/app; any path outside
        // the root throws FileNotFoundException.
        String base=new File(basePath).getCanonicalPath();
        if(!base.endsWith(File.separator)){
            base+=File.separator;
        }
        if(!f.getCanonicalPath().startsWith(base)){
            throw new FileNotFoundException(filePathName);
        }
        // Spaces are removed and the default-charset bytes are read back as ISO-8859-1, one char
        // per byte; fileName must be set before this call, or it throws.
        fileName=fileName.replaceAll(" ","");
        fileName=new String(fileName.getBytes(),"ISO-8859-1");       
        FileInputStream inputStream=new FileInputStream(f);
         return inputStream;
    }

    public String getFileName() {
        return fileName;
    }

    public String execute() throws Exception {
    	
        return SUCCESS;
       
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

	public String getFilePathName() {
		return filePathName;
	}

	public void setFilePathName(String filePathName) {
		this.filePathName = filePathName;
	}
	
	public String getKey()
	{
		return key;
	}


	public void setKey(String key)
	{
		this.key = key;
	}



	/**
	 * Derives the web application root from the class-path root by dropping "/WEB-INF/classes/"
	 * and, on Windows, the slash before the drive letter.
	 */
	public String path() {
		String webRoot = this.getClass().getResource("/")
				.getPath();
		webRoot = webRoot.replace("/WEB-INF/classes/", "");
		webRoot = webRoot.replaceFirst("^/(?=[A-Za-z]:)", "");

		// Splitting and rejoining on / drops trailing slashes and keeps a leading one; on Windows,
		// /C:/app/WEB-INF/classes/ becomes C:/app.
		String[] pathArray = webRoot.split("/");
		webRoot = "";
		for (int i = 0; i < pathArray.length; i++) {
			if (i == pathArray.length - 1) {
				webRoot += pathArray[i];
				break;
			} else {
				webRoot += pathArray[i] + "/";
			}

		}
		return webRoot;
	}

}
