/*
 * Imports mail addresses from an uploaded text file or an Excel 97-2003 sheet. Both paths skip the
 * first line or row as a header, turn each remaining record into an Address through parseRecord,
 * pass the whole list to filterAddr.removeRepeadAddr and build the tip message from the counts it
 * returns. The import methods report failures only through tip.
 */
package com.obrira.action;

import com.obrira.entity.Address;
import com.obrira.tool.TransCode;
import com.obrira.tool.filterAddr;
import com.opensymphony.xwork2.ActionSupport;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ImportAddrAction extends ActionSupport{

	private File addr;
	private String addrContentType;
	private String addrFileName;
	/**
	 * Copied onto every Address that parseRecord fills.
	 */
	private String emailTypeName;
	private String tip;
	private int totals;
	private int successTotals =0 ;
	private List failEmail;
	private int repeatTotals = 0;
	private String version;
	
	
	
	public String getEmailTypeName() {
		return emailTypeName;
	}
	public void setEmailTypeName(String emailTypeName) {
		this.emailTypeName = emailTypeName;
	}
	public String getTip() {
		return tip;
	}
	public void setTip(String tip) {
		this.tip = tip;
	}
	public int getTotals() {
		return totals;
	}
	public void setTotals(int totals) {
		this.totals = totals;
	}
	public int getSuccessTotals() {
		return successTotals;
	}
	public void setSuccessTotals(int successTotals) {
		this.successTotals = successTotals;
	}
	public List getFailEmail() {
		return failEmail;
	}
	public void setFailEmail(List failEmail) {
		this.failEmail = failEmail;
	}
	public int getRepeatTotals() {
		return repeatTotals;
	}
	public void setRepeatTotals(int repeatTotals) {
		this.repeatTotals = repeatTotals;
	}
	public File getAddr() {
		return addr;
	}
	public void setAddr(File addr) {
		this.addr = addr;
	}
	public String getAddrContentType() {
		return addrContentType;
	}
	public void setAddrContentType(String addrContentType) {
		this.addrContentType = addrContentType;
	}
	public String getAddrFileName() {
		return addrFileName;
	}
	public void setAddrFileName(String addrFileName) {
		this.addrFileName = addrFileName;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	
	public String execute(){
		List addrList=new ArrayList();
		int lineNo=0;
		try{
		
			RandomAccessFile raf = new RandomAccessFile(this.addr.getPath(), "r");

   	
			  // For an empty file readLine returns null here, so trim throws and the outer catch
			  // sets the file-failure tip.
			  String line_record=raf.readLine().trim();
			   while (line_record!=null){
			    // the first line is a header and is skipped
			    if(lineNo==0){
			    	System.out.println(lineNo);
			    	// The header line was already read above, so this pass only raises lineNo and
			    	// the next pass reads the first data line.
			    	lineNo++;
			    	continue;
			    }
			    line_record=raf.readLine();
			    // A trailing comma is added so parseRecord always finds one, even for a line that
			    // holds only an address.
			    if(line_record!=null)
			     addrList.add(parseRecord(TransCode.Convert(line_record)+","));
			   }
			   raf.close();
				List listResult=null; 
				try{
					listResult=filterAddr.removeRepeadAddr(addrList);
					// The second element of the result is read as four counts that fill the tip in
					// order: imported, invalid, already present, unsubscribed.
					List<Integer> listCount=(List<Integer>) listResult.get(1);
					tip="成功导入"+listCount.get(0)+"条，不合法有:"+listCount.get(1)+"条,已存在:"+listCount.get(2)
					+"条."+"退订数:"+listCount.get(3)+" 条---您可以直接发送邮件了";
    	    	}catch(Exception e)
				{
					e.printStackTrace();
					tip="导入地址失败";
				}
			}catch(Exception e){
				tip="导入文件失败";
				
				e.printStackTrace();
			}
		
		
		
    	return SUCCESS;
    
	}
	
	
	/**
	 * Delegates to importExcel2003, whose outcome reaches the page through tip.
	 */
	public String importExcelAddr(){
		String flag=this.importExcel2003();
		if(flag=="error"){
			return ERROR;
		}
		return SUCCESS;
	}
	
	public String importExcel2003() {
		List addrList=new ArrayList();
		try {
			FileInputStream in = new FileInputStream(new File(
					this.addr.getPath()));
			HSSFWorkbook wb = new HSSFWorkbook(in);
			in.close();

			HSSFSheet sheet = wb.getSheetAt(0);

			// Row 0 is the header; reading stops at the first missing row, so rows after a gap are
			// never read.
			for (int j = 1; j < sheet.getLastRowNum() + 1; j++) {
				HSSFRow row = sheet.getRow(j);
				String MailAddrAndName=""; 
				if (row == null) {
					break;
				}
				for (int k = 0; k <= row.getLastCellNum();k++) { // POI 3.0 的 getLastCellNum 是最后一格的下标
					HSSFCell cell = row.getCell((short) k);
					// Each present cell adds its trimmed text and a comma, so empty cells are
					// skipped and later columns shift left; a numeric cell makes
					// getStringCellValue throw, which ends the import with the format-failure tip.
					if (cell != null)
					    MailAddrAndName+=cell.getStringCellValue().trim()+",";
				}
				 addrList.add(parseRecord(MailAddrAndName));
			}
			List listResult=null;
			try{
				listResult=filterAddr.removeRepeadAddr(addrList);
				List<Integer> listCount=(List<Integer>) listResult.get(1);
				tip="成功导入"+listCount.get(0)+"条，不合法有:"+listCount.get(1)+"条,已存在:"+listCount.get(2)
				+"条."+"退订数:"+listCount.get(3)+" 条";
			}catch(Exception e)
			{
				e.printStackTrace();
				tip="导入地址失败";
			}
			
		} catch (Exception e) {
			tip="导入文件失败，请检查格式";
			System.out.println("导入文件失败，文件格式不对");
			e.printStackTrace();
			return SUCCESS;			
		}
		return SUCCESS;
	}
	
	
	
  public Address parseRecord(String line_record){
       Address add=new Address();
       String[] MailOrUser={"",""};
       if(line_record.contains(",")){
    	   String[] mu= line_record.split(",");
    	   if(mu.length==1){
     		  MailOrUser[0]=mu[0];
     	   }else if(mu.length>1){
     		 MailOrUser=mu;
        	   }
       	   add.setEmail(MailOrUser[0]);
    	   add.setEmailTypeName(emailTypeName);
    	   add.setName(MailOrUser[1]);
          }   
       
       return add;
  }
  
  
	
	public boolean addrIsOk(String mail) {
		Pattern p = Pattern.compile("^([a-z0-9A-Z]+[_\\-\\.]?)+" +
				"[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\." +
				")+[a-zA-Z]{2,}$");
	
		Matcher m = p.matcher(mail);
		return m.matches();
	}
}
