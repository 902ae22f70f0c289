package com.zalvidor.entity;

/**
 * Score and date are kept as strings, as they were received.
 */
public class GoodsComment {
	public String username;
	public String score;
	public String add_date;
	public String content;
	public int commentid;
	
//	username
//	评价的用户名称
//	score
//	评价的商品的分数
//	add_date
//	评价的时间
//	包含年月日时分秒
//	content
//	评价的具体内容
//	commentid
//	评价的id
}
