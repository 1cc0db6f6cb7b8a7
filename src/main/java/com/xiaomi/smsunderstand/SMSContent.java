package com.xiaomi.smsunderstand;

import com.xiaomi.common.ACAutomation;
import com.xiaomi.common.StringProcess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SMSContent implements Comparable<SMSContent>{
    private static String fromNuberStartTag = "address\":\"";
    private static String fromNuberEndTag = "\",\"";
    private static String bodyStartTag = "body\":\"";
    private static String bodyEndTag = "\"}";
    private static String[] tags = {"<RealNumber>",
            "<TimeSpan>", "<Flow>", "<Money>", "<BankCardNumber>", "<ExpressNumber>",
            "<PhoneNumber>", "<URL>", "<Time>", "<VerificationCode>"};
    private static ACAutomation acAutomation = new ACAutomation(tags);
    private static HashMap<Integer, Integer> tempReplaceForWord2Vector = new HashMap<Integer, Integer>();
    private static String cleanNumberRegex = "(\\\\n)|(\\\\r)|(\\\\t)|(\\u0000)|(\\\\u0000)|(\\\\U0000)";

    private String fromNumber;
    private String body;
    private String bodyRegular;
    private int clusterID = -1;
    public List<String> getTokens() {
        List<int[]> srcKeyWords =  acAutomation.match(bodyRegular, 0);
        List<int[]> keyWords = acAutomation.filterNoOverlay(srcKeyWords);
        List<String> res = new ArrayList<String>();
        
        for (int i = 0,j=0; i < bodyRegular.length(); ) {
            if(keyWords!= null && j<keyWords.size() && keyWords.get(j)[1] <= i && i <= keyWords.get(j)[2]) {
                res.add(tags[keyWords.get(j)[0]]);
                i = keyWords.get(j)[2] + 1; 
                j++; 
            }
            else {
                //add each Chinese/English character as a token
                res.add(Character.toString(bodyRegular.charAt(i)));
                i++;
            }
        }

        return res;
    }

    public SMSContent(String line) throws Exception {
    	int fromNuberStartIndex = line.indexOf(fromNuberStartTag);
    	if(fromNuberStartIndex < 0){
    		// read from tab-separated text
    		String[] temp = line.split("\t", 2);
    		if(temp.length == 2){
    			fromNumber = temp[0];
				if (fromNumber.startsWith("+86")){
					fromNumber = fromNumber.substring(3);
				}
				if (fromNumber.startsWith("86")){
					fromNumber = fromNumber.substring(2);
				}
				if (fromNumber.startsWith("+")){
					fromNumber = fromNumber.substring(1);
				}
    			int numberCount = StringProcess.getNumberCount(fromNumber);
    			if(numberCount != fromNumber.length()){
    				fromNumber = "";
    			}
    			else{
    			    String tempBody = temp[1].replaceAll(cleanNumberRegex, "").replaceAll(",","，").replaceAll("：","：");
    			    setBody(tempBody);
    			}
    		}
    	}
    	else{
    		// read from json format
    		fromNuberStartIndex += fromNuberStartTag.length();
        	int fromNuberEndIndex = line.indexOf(fromNuberEndTag, fromNuberStartIndex);
        	if (fromNuberEndIndex < 0){
        		return;
        	}
        	int bodyStartIndex = line.indexOf(bodyStartTag);
        	if (bodyStartIndex < 0){
        		return;
        	}
        	bodyStartIndex += bodyStartTag.length();
        	int bodyEndIndex = line.indexOf(bodyEndTag, bodyStartIndex);
        	if (bodyEndIndex < 0){
        		return;
        	}
        	fromNumber = line.substring(fromNuberStartIndex, fromNuberEndIndex);
			if (fromNumber.startsWith("+86")){
				fromNumber = fromNumber.substring(3);
			}
			if (fromNumber.startsWith("86")){
				fromNumber = fromNumber.substring(2);
			}
			if (fromNumber.startsWith("+")){
				fromNumber = fromNumber.substring(1);
			}
        	int numberCount = StringProcess.getNumberCount(fromNumber);
			if(numberCount != fromNumber.length()){
				fromNumber = "";
			}
			else{
			    String tempBody = line.substring(bodyStartIndex, bodyEndIndex).replaceAll(cleanNumberRegex, "").replaceAll(",","，").replaceAll("：","：");
			    setBody(tempBody);
			}
    	}
    }

    public SMSContent(String fromNumber, String body) throws Exception {
    	this.fromNumber = fromNumber;
    	setBody(body);
    }

    public String getFromNumber() {
        return fromNumber;
    }

    public void setFromNumber(String fromNumber) {
        this.fromNumber = fromNumber;
    }

    public String getBody() {
        return body;
    }

    private String generalAdd(int n){
    	return "A";
    }
    
    //10 进制转 26 进制字母（低位在前）
    private String generalAdd2(int number) {
        if(number != 0){
			StringBuffer sbBuffer = new StringBuffer();
			int chushu = number;
			int yushu = 0;
			while (chushu > 0) {
				yushu = chushu % 26;
				chushu = chushu / 26;
				sbBuffer.append((char)(yushu + 65));
			}
			return sbBuffer.toString();
        }
        else{
        	return "A";
        }
    }
    
    public void setBody(String body) throws Exception {
        this.body = body;
        setBodyReguler(body);
    }

    public String getBodyReguler() {
    	return bodyRegular;
    }

    public void setBodyReguler(String bodyRegular) {
    	this.bodyRegular = bodyRegular;
    }
    
    @Override
    public int compareTo(SMSContent o) {
        int cmp = 0;
        if(clusterID < o.clusterID){
            cmp = -1;
        }
        else if (clusterID > o.clusterID){
            cmp = 1;
        }
        else{
            cmp = fromNumber.compareTo(o.fromNumber);
            if (cmp == 0){
                cmp = bodyRegular.compareTo(o.bodyRegular);
            }
        }
        return cmp;
    }

    @Override
    public String toString() {
        return fromNumber + '\t' + bodyRegular;
    }
}
