package com.weltaria.game.feed.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.adapters.DAUNativeAdsInfo;
import com.velrivex.fzqcc.GameAct;
import com.weltaria.game.feed.FeedAdsInfo;
import com.weltaria.game.feed.GameColorUtil;
import com.weltaria.game.feed.GameRectUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HWControllerTest {

    @Test
    public void laysOutAHuaweiAdInTheGameRectangle() {
        GameAct game = Robolectric.buildActivity(GameAct.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> events = new ArrayList<>();
        DAUNativeAdsInfo ad = new DAUNativeAdsInfo(new DAUNativeAdsInfo.DAUNativeAdsInfoListener() {
            public void onShowNativeAd(View v) { events.add("show"); }
            public void onClickNativeAd(View v) { events.add("click"); }
            public void onRemoveNativeAd(View v) { events.add("remove"); }
        });
        Map<String, Object> content = new HashMap<>();
        RelativeLayout parent = new RelativeLayout(game);
        FrameLayout media = new FrameLayout(game);
        TextView title = new TextView(game);
        Button action = new Button(game);
        parent.addView(media);
        parent.addView(action);
        content.put("company", "huawei");
        content.put("parent_view", parent);
        content.put("media_view", media);
        content.put("icon_view", new ImageView(game));
        content.put("title_view", title);
        content.put("active_view", action);
        ad.setContent(content);
        FeedAdsInfo info = new FeedAdsInfo(ad, 2);

        BaseController controller = BaseController.getController(info);
        assertTrue(controller instanceof HWController);
        controller.showAds(game, info, new GameRectUtils(new Rect(40, 100, 280, 235), new Rect(40, 235, 280, 275)),
                new GameColorUtil(Color.RED, Color.WHITE, Color.YELLOW));
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup gameView = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        View adsView = (View) parent.getParent();
        assertSame(gameView, adsView.getParent());
        assertEquals(new Rect(40, 100, 280, 235), new Rect(media.getLeft(), media.getTop(), media.getRight(), media.getBottom()));
        assertEquals(new Rect(220, 235, 280, 275), new Rect(action.getLeft(), action.getTop(), action.getRight(), action.getBottom()));
        assertEquals("查看详情", action.getText().toString());
        assertEquals(Color.WHITE, action.getCurrentTextColor());
        assertEquals(new Rect(40, 235, 210, 235 + title.getHeight()), new Rect(title.getLeft(), title.getTop(), title.getRight(), title.getBottom()));
        assertEquals(Color.YELLOW, title.getCurrentTextColor());
        adsView.performClick();
        assertEquals(List.of("show", "click"), events);
    }
}
