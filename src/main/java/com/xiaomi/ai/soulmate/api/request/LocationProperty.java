/*
 * Holds the device's current coordinates, how they were obtained, the state of three location
 * permissions and any POI status labels for that position.
 */
package com.xiaomi.ai.soulmate.api.request;

import com.xiaomi.ai.soulmate.common.ApiDesc;
import lombok.Data;

import java.util.List;

/**
 * The provider and permission fields are boxed Integers and may be null, while longitude and
 * latitude default to 0.0 when unset.
 */
@Data
public class LocationProperty {

  /**
   * 当前经度
   */
  private double longitude;
  /**
   * 当前纬度
   */
  private double latitude;
  /**
   * 获取当前位置方式
   */
  private Integer locationProvider;

  /**
   * 粗略定位权限
   */
  private Integer coarseLocation;
  /**
   * 精确定位权限
   */
  private Integer fineLocation;
  /**
   * 后台定位权限
   */
  private Integer backgroundLocation;
  /**
   * 当前经纬度的poi状态，可有多个。
   */
  @ApiDesc
  private List<String> poiStatus;


}
