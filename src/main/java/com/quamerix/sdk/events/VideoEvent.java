package com.quamerix.sdk.events;

/**
 * Class defining video specific events
 */
public class VideoEvent extends SimpleEvent {
  /** Fired when media position changes */
  public static final String VIDEO_POSITION_CHANGED = "VideoEvents.VIDEO_POSITION_CHANGED";
  /** Fires when video is prepared to start playing */
  public static final String VIDEO_PREPARED = "VideoEvents.VIDEO_PREPARED";
  /** Fires on video start or seek */
  public static final String VIDEO_PLAY_STARTED = "VideoEvents.VIDEO_PLAY_STARTED";
  /** Fires on video pause */
  public static final String VIDEO_PLAY_PAUSED = "VideoEvents.VIDEO_PLAY_PAUSED";
  /** Fires when a video is not supported on current device */
  public static final String VIDEO_NOT_SUPPORTED = "VideoEvents.VIDEO_NOT_SUPPORTED";
  /** Fires when video size is known and/or changes */
  public static final String VIDEO_SIZE_CHANGED = "VideoEvents.VIDEO_SIZE_CHANGED";
  /** Fires on EOF */
  public static final String VIDEO_EOF = "VideoEvents.VIDEO_EOF";
  /** Fires when device has no sensors and autoplay is enabled */
  public static final String VIDEO_NO_SENSORS = "VideoEvents.VIDEO_NO_SENSORS";
  /** Fires on buffer start */
  public static final String VIDEO_BUFFER_STARTED = "VideoEvents.VIDEO_BUFFER_STARTED";
  /** Fires on buffer end */
  public static final String VIDEO_BUFFER_STOPPED = "VideoEvents.VIDEO_BUFFER_STOPPED";
  /** Fires when there is some error during playback */
  public static final String VIDEO_ERROR = "VideoEvents.VIDEO_ERROR";

  /**
   * Type should be one of the constants above; the prefix "VideoEvents." differs from the class
   * name, so listeners must match these exact strings.
   */
  public VideoEvent(String type) {
    super(type);
  }

}
