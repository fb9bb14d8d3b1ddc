package com.normera.openness.android.bean;

/**
 * 考勤记录的班次信息
 */
public class ShifInfo {

}
