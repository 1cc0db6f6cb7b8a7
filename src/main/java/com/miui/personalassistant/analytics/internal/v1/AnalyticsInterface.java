package com.miui.personalassistant.analytics.internal.v1;

import com.miui.personalassistant.analytics.internal.Version;

public interface AnalyticsInterface {

  /**
   * Track a event
   *
   * @param eventBlob event json data
   */
  public void trackEvent(String eventBlob);

  /**
   * Track events
   *
   * @param eventBlobs event json data
   */
  public void trackEvents(String[] eventBlobs);

  /**
   * Get value of specified key
   *
   * @param key
   * @return Return the value corresponding to the given key.
   */
  public String getClientExtra(String key);

  /**
   * Delete All events for given appId
   *
   * @param appId
   */
  public void deleteAllEvents(String appId);

  /** Set this process as the debugging mode */
  public void setDebugOn(boolean on);

  /**
   * Set Default Policy
   *
   * @param appId
   * @param policyStr
   */
  public void setDefaultPolicy(String appId, String policyStr);

  /**
   * Whether the Policy is ready
   *
   * @param appId
   */
  public boolean isPolicyReady(String appId);

  /** PASDK Init */
  public void init();

  /** Release Resource */
  public void close();

  /**
   * Get Current SDK Version
   *
   * @return Version
   */
  public Version getVersion();
}
