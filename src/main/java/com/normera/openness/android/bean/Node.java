package com.normera.openness.android.bean;

/**
 * 树形列表的节点
 */
public class Node {

}
