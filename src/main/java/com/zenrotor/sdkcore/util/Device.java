package com.zenrotor.sdkcore.util;

public class Device {

    public String latitude; // 纬度
    public String longitude; //经度
    public String brand; // 品牌
    public String model; //型号
    public String os; // 设备系统·
    public String os_version; // 设备系统版本
    public String screen; // 显示屏分辨率
    public String net; //wifi/4g
    public String device_id; // 设备ID
    public String mac; // the mac address of PC or phone
    public String imsi; // 手机imsi
    public String ip;   // ip
    public String userua;
    public String disk_space;
    public String open_time;
    public String is_charge; // "2"表示充电,"1"未充电;

    public String screen_luminance;  // 屏幕亮度
    public String has_sim;     // 是否硬件有sim卡  "1"表示无,"2"有;
    public String is_break;      // 是否ROOt;
}
