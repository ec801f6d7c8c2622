/*
 * Builds the absolute http endpoint addresses the app posts to. Each one joins the scheme, a host
 * and a path. The host is read from the lannevan.host system property once, when the class loads.
 * Most paths sit under the UserExtLawyer prefix, but the two call-result endpoints do not. The
 * endpoints ending in "=" expect the caller to append an id value.
 */
package com.lanneVan.bean;

public class URLs {
	
	/**
	 * The default host is used when the property is unset. Because every constant is static final,
	 * setting the property after the class loads changes nothing.
	 */
	public final static String HOST = System.getProperty("lannevan.host", "www.lawyerservice.example:8060");
	
	public final static String HTTP = "http://";
	
	public final static String HTTPS = "https://";
	
	public final static String ADDRESS = "/UserExtLawyer";
	
	/** 注册 */
	public final static String REGISTER = HTTP + HOST + ADDRESS + "/AddLawyer";
	
	/** 登录 */
	public final static String LOGIN = HTTP + HOST + ADDRESS + "/LawyerLogin";
	
	/** 等待电话：律师已电话 */
	public final static String WAIT_PHONE_FINISH = HTTP + HOST + "/AppCall/LawyerFinish";
	
	/** 等待电话：律师无电话 */
	public final static String WAIT_PHONE_NO_PHONE = HTTP + HOST + "/AppCall/LawyerNotCall";
	
	/** 修改信息 */
	public final static String EDIT = HTTP + HOST + ADDRESS + "/EditLawyer";
	
	/** 律师擅长业务 */
	public final static String LAWYER_ABILITY = HTTP + HOST + ADDRESS + "/GetAreaLawyerListByDictId";
	
	/** 律师服务地址 */
	public final static String LAWYER_ADDRESS = HTTP + HOST + ADDRESS + "/GetAreaLawyerList";
	
	/** 律师确认状态 */
	public final static String CONFIRMSTATE = HTTP + HOST + ADDRESS + "/ConfirmState";
	
	/** 律师咨询记录 */
	public final static String LAWYER_CONSULT_RECORD = HTTP + HOST + ADDRESS + "/GetLawyerAppraiseListById";
	
	/** 律师咨询评价详情 */
	public final static String LAWYER_CONSULT_DETAIL = HTTP + HOST + ADDRESS + "/EvaluateDetail?consultationId=";
	
	/** 律师咨询评价 */
	public final static String LAWYER_CONSULT_EVALUATE = HTTP + HOST + ADDRESS + "/Evaluate?consultationId=";
	
	/** 图片路径 */
	public final static String PHOTO_URL = HTTP + HOST + ADDRESS + "/GetImgForPath?imgPath=";
	
	/**咨询记录*/
	public final static String CONSULT_RECORD = HTTP + HOST + ADDRESS + "/GetLawyerAppraiseListById";
}
