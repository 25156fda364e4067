// Stand-in for the GDT (Tencent Youlianghui) ad SDK: only the members the GDT adapters call.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADEventListener {
    void onADExposed();

    void onADClicked();

    void onADError(AdError error);

    void onADStatusChanged();
}
