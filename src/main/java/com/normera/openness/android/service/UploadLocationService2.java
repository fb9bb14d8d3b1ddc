package com.normera.openness.android.service;

/**
 * 完整版各页面开启的上班位置上传服务（前台服务），上传和延时告警与 UploadLocationService 相同；
 * 另设一个服务，便于与简易版的服务分别判断运行状态和启停。
 */
public class UploadLocationService2 extends UploadLocationService {
}
