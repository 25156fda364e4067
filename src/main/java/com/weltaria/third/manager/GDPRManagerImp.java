package com.weltaria.third.manager;

import com.google.ads.consent.ConsentInformation;
import com.weltaria.common.UserApp;
import com.weltaria.common.managers.GDPRManager;

/** 基于Google Consent SDK的GDPRManager */
public class GDPRManagerImp implements GDPRManager {

    @Override
    public boolean locationInEeaOrUnknown() {
        return ConsentInformation.getInstance(UserApp.curApp()).isRequestLocationInEeaOrUnknown();
    }
}
