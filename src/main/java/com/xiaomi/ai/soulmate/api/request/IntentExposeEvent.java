package com.xiaomi.ai.soulmate.api.request;

import com.xiaomi.ai.soulmate.api.intent.SourceType;
import com.xiaomi.ai.soulmate.common.Required;
import lombok.Data;

/**
 * 代表该用户对于某个话题的反馈。
 */
@Data
public class IntentExposeEvent {

  /**
   * 用户id
   */
  @Required
  private String instanceId;
  /**
   * 话题id
   */
  @Required
  private String intendId;
  /**
   * 曝光次数
   */
  private int exposedNum;
  /**
   * 点击次数
   */
  private int clickNum;
  /**
   * 滑入次数
   */
  private int slideInNum;
  /**
   * 滑出次数
   */
  private int slideOutNum;
  /**
   * 反馈类型
   */
  private FeedbackType feedbackType;
  /**
   * 最后一次曝光时的时间
   */
  private long lastExposeTime;
  /**
   * 最后一次曝光停留时长
   */
  private long lastExposeDuration;
  /**
   * 话题名称
   */
  private String topicName;
  /**
   * 最后一次点击反馈按钮时间
   */
  private long feedbackTime;
  /**
   * 来源。
   */
  private SourceType sourceType;
  /**
   * 包名
   */
  private String packageName;
}
