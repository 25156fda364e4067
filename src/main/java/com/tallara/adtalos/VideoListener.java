package com.tallara.adtalos;

/**
 * 视频广告播放过程监听器接口
 */

public interface VideoListener {
    /**
     * 当视频播放中断时调用
     */
    void onVideoBreak();

    /**
     * 当视频广告播放结束时调用
     */
    void onVideoEnd();

    /**
     * 任意情况下的视频错误
     */
    void onVideoError();

    /**
     * 当视频资源完成初次加载时调用
     *
     * @param metadata 视频元数据
     */
    void onVideoLoad(VideoController.Metadata metadata);

    /**
     * 当视频播放被暂停时调用
     */
    void onVideoPause();

    /**
     * 当视频继续播放时调用
     */
    void onVideoPlay();

    /**
     * 当视频首次可以得到播放时调用
     */
    void onVideoStart();

    /**
     * 当视频保持播放时调用
     *
     * @param currentTime 当前播放时间
     * @param duration    视频时长
     */
    void onVideoTimeUpdate(double currentTime, double duration);

    /**
     * 当视频音量或者静音设置发生修改时调用
     *
     * @param volume 音量
     * @param muted  是否静音
     */
    void onVideoVolumeChange(double volume, boolean muted);
}
