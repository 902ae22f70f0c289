/*
 * Holds a user's profile: id, login count and three counters as ints, while kuailedian, jifen,
 * dengji and xinyika stay strings.
 */
package com.zalvidor.entity;

/**
 * 用户信息
 * uid为用户id；username：用户名；kuailedian为快乐点；jifen为积分；dengji为等级；
 * count_quan，count_word和count_order分别为优惠券、答题数和订单数；
 */
public class User {
	
	public int uid;
	public int count_login;
	public String username;
	public String kuailedian;
	public String jifen;
	public String dengji;
	public String xinyika;
	public int count_quan;
	public int count_word;
	public int count_order;

	
}
