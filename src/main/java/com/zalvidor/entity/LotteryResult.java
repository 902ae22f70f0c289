package com.zalvidor.entity;

/**
 * Holds a won prize and its count behind private fields with getters and setters; the constructor
 * sets both and nothing checks the count.
 */
public class LotteryResult {

	private String prize;			// 获取的奖品
	private int prizecount;			// 获取的奖品数量
	
	public LotteryResult(String prize, int prizecount) {
		super();
		this.prize = prize;
		this.prizecount = prizecount;
	}

	/*
	 * 返回获取的奖品
	 */
	public String getPrize() {
		return prize;
	}
	
	/*
	 * 设置 获取的奖品
	 */
	public void setPrize(String prize) {
		this.prize = prize;
	}

	/*
	 * 返回 获取的奖品数量
	 */
	public int getPrizecount() {
		return prizecount;
	}

	/*
	 * 设置 获取的奖品数量
	 */
	public void setPrizecount(int prizecount) {
		this.prizecount = prizecount;
	}
	
	
}
