package com.zalvidor.activity.category;

/**
 * 事件（排序）
 */
public class ClassesEvent {
}
