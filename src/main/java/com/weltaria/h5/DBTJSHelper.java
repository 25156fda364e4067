/*
 * Keeps one shared web view that shows HTML games from the app's assets, and lets Java call
 * JavaScript functions by building "javascript:" call strings. The first show adds the view to the
 * main activity's content layout, loads the game page, and slides the view in. Game names map to
 * asset paths through a JSON file that is read on first use and then cached. A call that wants a
 * later answer stores its callback under a fresh UUID, and the page passes that key back through
 * jsCallbackApp. Work on the view is posted to the main thread through runMain. getWebView creates
 * the view lazily, and destroyWebView clears it, so the next show builds a new view through the
 * manager registered in initInApplication.
 */
package com.weltaria.h5;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.weltaria.common.UserApp;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.game.GameActHelper;
import com.weltaria.game.MainGameAct;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DBTJSHelper {
    /**
     * Asset file that maps each game name to its page path; paresJSGamePathsJson reads it once
     * into constantCacheMap.
     */
    private static final String JS_GAME_PATH_JSON_NAME = "JsGamePaths.json";
    /**
     * Pending asynchronous callbacks keyed by UUID. The map is created on the first async call,
     * and each entry is removed when the page answers with its key.
     */
    private static ConcurrentHashMap<String, DBTJSCallback> callbackCacheMap;
    /**
     * The single shared view: null until getWebView creates it, and null again after
     * destroyWebView.
     */
    private static DBTWebView webView;
    /**
     * Game name to asset path. It stays null if parsing fails, so the next getPath tries to read
     * the file again.
     */
    private static Map<String, Object> constantCacheMap;
    public static void initInApplication(Context context)
    {
        // Registers the implementation by class name, so the createWebView lookup below resolves
        // to JSWebViewManagerImp.
        DBTClient.registerManager(JSWebViewManager.class,"com.weltaria.h5.JSWebViewManagerImp");
        DBTClient.getManager(JSWebViewManager.class).initInApplication(context);
    }
    /**
     * gameName is a key in JsGamePaths.json; reload forces loadUrl even when that page is already
     * showing.
     */
    public static void showWebView(String gameName,boolean reload){
        runMain(new Runnable() {
            @Override
            public void run() {
                // A new or recreated view has no parent, so it is attached to the main activity,
                // which must be a MainGameAct.
                if(getWebView().getParent()==null){
                    addWebView((MainGameAct) UserApp.curApp().getMainAct());
                }
                String allUrl = getAllUrl(getPath(gameName));
                if(reload){
                    getWebView().loadUrl(allUrl);
                }else{
                    String originalUrl = webView.getOriginalUrl();
                    log("originalUrl:"+originalUrl);
                    String url = webView.getUrl();
                    log("url:"+url);
                    // Without reload, the page is loaded only when neither the current URL nor the
                    // original URL equals the target, so a running game is not restarted.
                    if(!allUrl.equals(url)&&!allUrl.equals(originalUrl)){
                        webView.loadUrl(allUrl);
                    }
                }
                // Slides in from one view-width to the right (x goes from 1 to 0 relative to
                // itself), with no vertical movement.
                TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                        TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f);
                animation.setDuration(300);//设置动画持续时间
                animation.setFillAfter(true); //动画停止之后保持状态
                webView.startAnimation(animation);
                webView.setVisibility(View.VISIBLE);
            }
        });

    }
    /**
     * Only hides the view and stops its animation, so the page stays loaded. The null check is
     * repeated inside the task because destroyWebView may have cleared the field before the task
     * runs.
     */
    public static void hidWebView(){
        if(webView==null)
            return ;
        runMain(new Runnable() {
            @Override
            public void run() {
                if(webView==null)
                    return ;
                webView.setVisibility(View.GONE);
                webView.clearAnimation();
            }
        });
    }
    /**
     * Detaches and destroys the view, then nulls the field so the next getWebView or showWebView
     * builds a fresh one.
     */
    public  static void destroyWebView(){
        if(webView==null)
            return ;
        runMain(new Runnable() {
            @Override
            public void run() {
                if(webView==null)
                    return ;
                webView.setVisibility(View.GONE);
                webView.clearAnimation();
                ViewGroup parent = (ViewGroup) webView.getParent();
                if(parent!=null){
                    // Removes the same underlying view that addWebView inserted.
                    parent.removeView(webView.getView());
                }
                webView.destroy();
                webView=null;
            }
        });
    }
    /**
     *  在主线程执行js的方法
     */
    public static void exeJsMethod(final DBTWebView webView, final DBTJSCallback callback,final String method, final String... params){
        // The call runs directly when already on the main thread, and is posted otherwise. The
        // callback may be null, in which case the result is dropped.
        if (isMain()) {
            extJsMethodInMian(webView,callback, method, params);
        } else {
            runMain(new Runnable() {
                @Override
                public void run() {
                    extJsMethodInMian(webView,callback, method, params);
                }
            });
        }
    }

    /**
     * Here the answer does not come from evaluateJavascript; it arrives later through
     * jsCallbackApp using the generated key.
     */
    public static void exeJsMethodAsyn(final DBTWebView webView, final DBTJSCallback callback,final String method, final String... params){
        if (isMain()) {
            extJsMethodAsynInMain(webView,callback, method, params);
        } else {
            runMain(new Runnable() {
                @Override
                public void run() {
                    extJsMethodAsynInMain(webView,callback, method, params);
                }
            });
        }
    }



    //js 通过 key 回调 app，取出并执行对应的回调
    public static void jsCallbackApp(String keyUUID, final String result) {
        // Only a key still in the map fires. remove makes each callback run at most once, and
        // unknown or repeated keys are ignored. The callback is then posted to the main thread.
        if(callbackCacheMap!=null&&callbackCacheMap.containsKey(keyUUID)){
            DBTJSCallback callback = callbackCacheMap.remove(keyUUID);
            if (callback!=null) {
                runMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onJsValue(result);
                    }
                });
            }
        }
    }
    public static void appCallbackJsForShare(int state){
        // State is passed as bare text; for example, 1 yields javascript:shareCallbacks(1).
        exeJsMethod(DBTJSHelper.webView,null,"shareCallbacks",state+"");
    }
    public static void appCallbackJsForVideo(int state,boolean isAllWatch){
        // For example, state 2 with isAllWatch true yields javascript:videoCallback(2,true).
        exeJsMethod(DBTJSHelper.webView,null,"videoCallback",state+"",isAllWatch+"");
    }
    public static void appCallbackJsForVideoStatus(int state){
        exeJsMethod(DBTJSHelper.webView,null,"videoStatusChangeCallback",state+"");
    }
    public static void pauseJsGame(){
        // Uses the field directly and never creates a view, so nothing happens while no view
        // exists.
        exeJsMethod(webView,null,"pauseJsGame");
    }
    public static void resumeJsGame(){
        exeJsMethod(webView,null,"resumeJsGame");
    }

    private static void addWebViewInterface(DBTWebView webView){
        if (webView==null){
            return;
        }
        // Exposes a GameActHelper instance to page script as the global object GameActHelper.
        webView.addJavascriptInterface(new GameActHelper(), "GameActHelper");
    }

    private static DBTWebView createWebView(Context context){
        // The manager comes from the registration in initInApplication.
        DBTWebView webView = DBTClient.getManager(JSWebViewManager.class).createWebView(context);
        addWebViewInterface(webView);
        return webView;
    }
    private static void addWebView(MainGameAct context) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup content = (ViewGroup) context.getWindow().getDecorView().findViewById(android.R.id.content);
        // The view goes full-size into the first child of the window's content frame. If that
        // child is missing, the view stays unattached and the next show tries again.
        ViewGroup userFragment= (ViewGroup) content.getChildAt(0);
        if (userFragment!=null)
        userFragment.addView(getWebView().getView(), layoutParams);
    }
    private static String getAllUrl(String url){
        return "file:///android_asset/"+url;
    }


    public static DBTWebView getWebView() {
        // Created lazily with the application context; the shown callers reach this from
        // main-thread tasks.
        if(webView==null)
            webView = createWebView(UserApp.curApp());
        return webView;
    }

    /**
     *  执行js的方法，结果通过 callback 返回
     */
    private static void extJsMethodInMian(DBTWebView webView, final DBTJSCallback callback, final String method, final String... params){
        if (webView==null){
            return;
        }
        // For method foo with params "1" and "a", this builds javascript:foo(1,a). Params are
        // inserted verbatim, so string arguments must carry their own quotes.
        StringBuffer javascript=new StringBuffer();
        javascript.append("javascript");
        javascript.append(":");
        javascript.append(method);
        javascript.append("(");
        if(params!=null)
            for (int i = 0; i < params.length; i++) {
                javascript.append(params[i]);
                if(i!=params.length-1)
                {
                    javascript.append(",");
                }
            }
        javascript.append(")");
        // The value returned by the script is forwarded to the callback, if one was given.
        webView.evaluateJavascript(javascript.toString(),
                new DBTValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if(callback!=null)
                            callback.onJsValue(value);
                    }
                });
    }
    /**
     * 异步的形式执行js 方法 需要 传递唯一的key 在js 调用app的时候 带上 key js 才能寻找到执行函数
     */
    private static void extJsMethodAsynInMain(DBTWebView webView,DBTJSCallback callback,final String method, final String... params) {
        if (webView==null){
            return;
        }
        if(callbackCacheMap==null)
            callbackCacheMap = new ConcurrentHashMap<>();
        // A fresh key is stored before the script runs, so a reply can always find it. For
        // example, getScore with key k and param 3 builds javascript:getScore(k,3).
        String key = UserApp.getUUID();
        callbackCacheMap.put(key,callback);
        StringBuffer javascript=new StringBuffer();
        javascript.append("javascript");
        javascript.append(":");
        javascript.append(method);
        javascript.append("(");
        javascript.append(key);
        javascript.append(",");
        if(params!=null)
            for (int i = 0; i < params.length; i++) {
                javascript.append(params[i]);
                if(i!=params.length-1)
                {
                    javascript.append(",");
                }
            }
        javascript.append(")");

        // The immediate result is ignored because the real answer comes back through
        // jsCallbackApp.
        webView.evaluateJavascript(javascript.toString(),
                new DBTValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
    }

    public static void log(String logStr) {
        Log.d("DBT-JS",logStr);
    }
    public static void logE(String logStr) {
        Log.e("DBT-JS",logStr);
    }

    public static void runMain(final Runnable call) {
        // runOnUiThread runs the task inline when already on the UI thread. The Handler fallback,
        // used when there is no top activity, always queues the task.
        Activity act = UserApp.getTopAct();
        if(act!=null){
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    call.run();
                }
            });
        }else
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    call.run();
                }
            });
    }

    public  static boolean isMain() {
        // True only on the thread of the main looper.
        if( Looper.myLooper() == Looper.getMainLooper())
            return true;
        return false;
    }

    private static String getPath(String gameName){
        // Parses the file lazily. Returns null when the name is absent or the file could not be
        // read.
        if(constantCacheMap==null)
            constantCacheMap = paresJSGamePathsJson();
        if(constantCacheMap!=null&&constantCacheMap.get(gameName)!=null)
            return constantCacheMap.get(gameName).toString();
        return null;
    }

    private  static Map<String,Object> paresJSGamePathsJson(){
        Map<String,Object> paths =null;
        // Reads the whole asset, parses it with Gson into a map of Object values, and returns null
        // after logging any exception. getPath calls toString on each value.
        try(InputStream open = UserApp.curApp().getAssets().open(JS_GAME_PATH_JSON_NAME)){
            InputStreamReader isr = new InputStreamReader(open);
            BufferedReader bf = new BufferedReader(isr);
            String line = null;
            StringBuffer buffer = new StringBuffer();
            while ((line = bf.readLine()) != null) {
                // Line breaks are dropped, which JSON parsing does not need.
                buffer.append(line);
            }
            Gson gson = new Gson();
            paths = gson.fromJson(buffer.toString(), Map.class);
        }catch (Exception e) {
            logE("配置文件解析失败, 检查是否没有配置"+JS_GAME_PATH_JSON_NAME+":"+e.getMessage());
        }
        return paths;
    }




}
