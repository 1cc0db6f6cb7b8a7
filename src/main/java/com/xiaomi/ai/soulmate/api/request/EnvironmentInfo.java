/*
 * Carries the client device's environment as a plain data holder: device and phone model, Android
 * and system version strings, language and country, widget placement flags, widget request source,
 * screen brightness and the last lock and unlock times.
 */
package com.xiaomi.ai.soulmate.api.request;

import lombok.Data;

@Data
public class EnvironmentInfo {

  /**
   * 设备型号
   */
  private String terminal;
  /**
   * 安卓版本
   */
  private String androidVersion;
  /**
   * 语音sdk版本号
   */
  private Long assistantVersion;
  /**
   * 系统语言
   */
  private String language;
  /**
   * 国家码
   */
  private String country;
  /**
   * miui版本
   */
  private String miuiVersion;
  /**
   * miui版本名称
   */
  private String miuiVersionName;
  /**
   * 手机设备的型号
   */
  private String phoneModel;
  /**
   * 手机设备的型号
   */
  private String phoneDevice;
  /**
   * 是否有过任一小爱Widget在桌面。取值范围，true/false
   */
  private boolean hasWidgetAtHome;
  /**
   * 是否有过任一小爱Widget在小爱主页。取值范围，true/false
   */
  private boolean hasWidgetAtPersonalAssistant;
  /**
   * widget请求来源
   */
  private String widgetRequestSource;
  /**
   * 屏幕亮度
   */
  private int screenBrightness;
  /**
   * 最后一次锁屏的时间。
   */
  private long screenLockTime;
  /**
   * 最后一次解锁时间。
   */
  private long screenUnlockTime;
  /**
   * 小爱语音版本号
   */
  private long zalnezaAppVersion;
}
