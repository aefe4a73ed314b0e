/*
 * Gathers game, channel and device details once, on first use of getInstance, and flattens them
 * into string maps used as request parameters. getPhoneInfo merges per-call values (timestamp,
 * ids, the current user token, format) with the cached Game and Device and a newly built Agent,
 * all through MapUtil.format. getEventInfo builds on that map and adds an Event. The TreeMap
 * returns its keys in sorted order.
 */
package com.zenrotor.sdkcore.util;

import android.content.Context;
import android.location.Location;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.game.sdk.SdkNativeConstant;
import com.zenrotor.sdkcore.ZenroTorManager;
import com.zenrotor.sdkcore.SdkConstant;
import com.zenrotor.sdkjar.util.HuoPhoneUtil;

import java.util.Map;
import java.util.TreeMap;

/**
 * | 获取手机相关信息的单例
 * | 因为手机信息不会改变所以获取一次存入内存后期直接取内存就好了
 */

public class PhoneInfoMap {

    private Context context;

    private Game unionGame;

    private Device unionDevice;


    private static class SingletonHolder {
        private static PhoneInfoMap instance = new PhoneInfoMap();
    }

    public static PhoneInfoMap getInstance() {
        return PhoneInfoMap.SingletonHolder.instance;
    }

    /**
     * context is set first because getGame and getDevice both read it.
     */
    private PhoneInfoMap() {
        context = Utils.getApp();
        unionGame = getGame();
        unionDevice = getDevice();
    }

    /**
     * 获取手机信息
     */
    private Device getDevice() {
        Device device = new Device();
        device.device_id = HuoPhoneUtil.getDeviceId();
        device.mac = HuoPhoneUtil.getLocalMac(context);
        device.ip = HuoPhoneUtil.getHostIP();
        device.brand = HuoPhoneUtil.getDeviceManufacturer();
        device.model = HuoPhoneUtil.getDeviceModel();
        device.os = HuoPhoneUtil.getOS();
        device.os_version = HuoPhoneUtil.getOSVersion();
        device.screen = HuoPhoneUtil.getResolution();
        device.net = HuoPhoneUtil.getNetworkType();
        device.imsi = HuoPhoneUtil.getIMSI();

        // Longitude and latitude stay null when no location is returned.
        Location location = LocationUtil.getLocation(context);
        if (location != null) {
            device.longitude = location.getLongitude() + "";
            device.latitude = location.getLatitude() + "";
        }

        device.userua = HuoPhoneUtil.getUserUa(ZenroTorManager.getInstance().getContext());
        device.disk_space = HuoPhoneUtil.getDiskState();
        device.open_time = HuoPhoneUtil.getOpenTime() + "";
        // The charge state is read once here; updateChargeState writes later changes into the
        // cached Device.
        device.is_charge = BatteryUtil.getInstance().getChargeState(context) ? "2" : "1"; // "2"表示充电,"1"未充电;

        device.screen_luminance = HuoPhoneUtil.getBrightness() + "";  // 屏幕亮度
        device.has_sim = HuoPhoneUtil.ishasSimCard() ? "2" : "1"; // 是否硬件有sim卡  "1"表示无,"2"有;
        // Unlike the charge and SIM flags, "1" here means rooted and "2" means not rooted.
        device.is_break = HuoPhoneUtil.isDeviceRooted() ? "1" : "2";

        return device;
    }

    /**
     * 更新充电信息
     *
     * @param isCharge
     */
    public void updateChargeState(boolean isCharge) {
        // Builds the device info if it is missing, then overwrites only the charge flag; other
        // cached fields are not refreshed.
        if (unionDevice == null) {
            unionDevice = getDevice();
        }
        unionDevice.is_charge = isCharge ? "2" : "1";
    }

    /**
     * 获取渠道信息
     *
     * @return
     */
    private Agent getAgent() {
        Agent agent = new Agent();
        agent.ch = "";  // 对接渠道，暂时为空
        agent.sub_ch = SdkNativeConstant.HS_AGENT;  // 分包渠道
        return agent;
    }

    /**
     * 获取游戏相关信息
     *
     * @return
     */
    private Game getGame() {
        Game game = new Game();
        game.pkg_name = context.getPackageName();
        game.app_ver = HuoPhoneUtil.getGameVersion();
        game.h_ver = getClientId();
        game.sdk_ver = SdkConstant.SDK_VER;
        return game;
    }

    /**
     * 合并得到Map对象
     * @return
     */
    public Map<String, String> getPhoneInfo() {
        Map<String, String> stringMap = new TreeMap<>();
        // ts is taken in milliseconds on each call, so no two maps are reused as-is.
        stringMap.put("ts", System.currentTimeMillis() + "");// 服务器接口调用的时间戳
        stringMap.put("app_id", getAppId());
        stringMap.put("client_id", getClientId());
        // The token is read from SdkConstant at call time, so a login or a token reset shows up in
        // the next map without rebuilding the singleton.
        stringMap.put("token", SdkConstant.userToken);
        stringMap.put("format", "json");

        stringMap.putAll(MapUtil.format(unionGame));
        stringMap.putAll(MapUtil.format(getAgent()));
        // Device fields are merged last, so they replace any same-named key from the game or agent
        // maps.
        stringMap.putAll(MapUtil.format(unionDevice));

        LogUtils.d("StringMap:", stringMap.toString());

        return stringMap;
    }

    /**
     * 合并普通上报Map和Event
     * @return
     */
    public Map<String, String> getEventInfo(Event event) {
        // Starts from a fresh map from getPhoneInfo, so event fields never touch the cached data;
        // an event field replaces any same-named key.
        Map<String, String> stringMap = getPhoneInfo();

        stringMap.putAll(MapUtil.format(event));

        LogUtils.d("StringMap:", stringMap.toString());

        return stringMap;
    }

    public String getAppId() {
        return SdkNativeConstant.CLW_APPID;
    }

    public String getClientId() {
        return SdkNativeConstant.CLW_CLIENTID;
    }

    public String getClientKey() {
        return SdkNativeConstant.CLW_CLIENTKEY;
    }

    public String getWXAppId() {
        return SdkNativeConstant.WX_APP_ID;
    }

}
