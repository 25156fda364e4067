package com.weltaria.third.manager;

import com.google.ads.consent.ConsentInformation;
import com.weltaria.common.UserApp;
import com.weltaria.common.managers.GDPRManager;

/** GDPRManager on Google's Consent SDK. */
public class GDPRManagerImp implements GDPRManager {

    @Override
    public boolean locationInEeaOrUnknown() {
        return ConsentInformation.getInstance(UserApp.curApp()).isRequestLocationInEeaOrUnknown();
    }
}
