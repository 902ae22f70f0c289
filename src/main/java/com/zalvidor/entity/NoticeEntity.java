/*
 * Notice message with id, body, link URL, category name and an int type whose codes are the static
 * constants; the constructor sets every field.
 */
package com.zalvidor.entity;

public class NoticeEntity {

	public final static int NORMAL = 1;							//新消息
	public final static int DIANSHIJIEMUBIAO = 2;				//电视节目表
	public final static int JINGCAISHIPINXIU = 3;				//精彩视频秀
	public final static int TVDAOGOU = 4;						//电视到购
	public final static int SHANGPINSANJIFENLEI = 5;			//商品三级分类
	/**
	 * Shares the value 5 with SHANGPINSANJIFENLEI, so a type of 5 matches both constants.
	 */
	public final static int SHANGPINERJIFENLEI = 5;				//商品二级分类
	public final static int SHANGPINXIANGQING = 6;				//商品详情
	public final static int SHANGPINLIEBIAOYE = 7;				//商品列表页
	
	public NoticeEntity(String msg_id, String msg_body, String linkurl,int type ,String categoryName) {
		super();
		this.msg_id = msg_id;
		this.msg_body = msg_body;
		this.linkurl = linkurl;
		this.type = type;
		this.categoryName = categoryName;
	}
	public String msg_id;
	public String msg_body;
	public String linkurl;
	/**
	 * Starts at 0, which matches no constant, but the only constructor always overwrites it.
	 */
	public int type = 0;
	public String categoryName;
}
