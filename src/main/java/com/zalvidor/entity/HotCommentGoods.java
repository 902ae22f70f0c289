package com.zalvidor.entity;

/**
 * nums and score are separate counts; score is a string.
 */
public class HotCommentGoods {
	public int hid;
	public int specid;
	public String title;
	public String imageurl;
	public int nums;
	public String score;
	public String username;
	public String add_date;
	public String comment;
	
//	 hid 票选商品id
//		specid 票选商品小id
//　　　　　title 商品标题			
//　　　　　 imageurl 图片
//　　　　　　 nums 用户晒单数量
//　　　　　　　　 score 评分（分数）								
//　　　　　　　　username 评论用户名
//　　　　　　　　 add_date 评论时间 　　　　　　　　
//　　　　　　　　 comment 评论内容
	
}
