package mobi.oneway.export.AdListener.feed;

import android.view.View;

import java.util.List;

import mobi.oneway.export.enums.OnewaySdkError;

/** Stand-in for the OneWay SDK's feed ad listener. */
public interface OWFeedAdListener {
    void onAdLoad(List<View> feedAds);

    void onError(OnewaySdkError error, String message);
}
