package com.tallara.adtalos;

/**
 * 广告播放过程监听器接口
 */

public interface Listener {
    /**
     * 在广告展示过程中发生错误时触发
     */
    void onImpressionReceivedError(int code, String message);

    /**
     * 在广告拉取失败时触发
     *
     * @param ex 包含拉取失败的错误信息
     */
    void onFailedToLoad(Exception ex);

    /**
     * 在广告拉取成功时触发
     */
    void onLoaded();

    /**
     * 广告渲染时触发
     */
    void onRendered();

    /**
     * 在广告无法展示时触发
     */
    void onImpressionFailed();

    /**
     * 广告展示结束时触发
     */
    void onImpressionFinished();

    /**
     * 当广告被点击时触发
     */
    void onClicked();

    /**
     * 当广告打开时触发
     */
    void onOpened();

    /**
     * 当广告关闭时触发
     */
    void onClosed();

    /**
     * 当用户离开当前应用程序时触发
     */
    void onLeftApplication();
}
