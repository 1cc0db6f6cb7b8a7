/*
 * Records calendar and Bluetooth permission states plus the current Bluetooth status.
 */
package com.xiaomi.ai.soulmate.api.request;

import com.xiaomi.ai.soulmate.common.ApiDesc;
import lombok.Data;

/**
 * Both permission fields are boxed Integers, so unset values stay null.
 */
@Data
public class PermissionProperty {

  /**
   * 日历的权限状态。
   */
  private Integer calenderPermission;
  /**
   * 蓝牙授权状态
   */
  private Integer bluetoothPermission;
  /**
   * 当前蓝牙状态
   */
  @ApiDesc
  private String bluetoothStatus;

}
