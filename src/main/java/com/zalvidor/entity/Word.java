/*
 * Holds one answer record's answer, question, record id and two times, all as strings.
 */
package com.zalvidor.entity;

/**
 * 答题信息
 * anwser为该次答题答案；wordtime为答题时间；wordid为该次答题id；word为题目；anwsertime为答对时间；
 */

public class Word {
	
	public String anwser;
	public String wordtime;
	public String wordid;
	public String word;
	public String anwsertime;
	
}
