package com.normera.openness.android.bean;

/**
 * 事件类型
 */
public class EventType {

}
