package com.weltaria.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weltaria.common.UserApp;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Locale;

public class NetUtil {
    private static final String TAG = "DBT-NetUtil";

    private static NetworkInfo getActiveNetwork(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    // "wifi", "mobile"..., 无网络时为""
    public static String checkNetworkType(Context ctx) {
        NetworkInfo info = getActiveNetwork(ctx);
        return info == null || !info.isConnected() ? "" : info.getTypeName().toLowerCase(Locale.ROOT);
    }

    public static boolean isConnectingNet(Context ctx) {
        NetworkInfo info = getActiveNetwork(ctx);
        return info != null && info.isConnected();
    }

    // 用TCP把一行上报数据发到上报服务器: 先用域名, 连不上时用ip; 设置dbt.report.host / dbt.report.port可替换地址
    public static void sendDataByDbtClient(String data, String domain, String ip, int port) {
        int toPort = Integer.getInteger("dbt.report.port", port);
        String host = System.getProperty("dbt.report.host");
        for (String to : host != null ? new String[]{host} : new String[]{domain, ip}) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(to, toPort), 5000);
                OutputStream out = socket.getOutputStream();
                out.write((data + "\n").getBytes("UTF-8"));
                out.flush();
                UserApp.LogD(TAG, "report sent to " + to + ":" + toPort);
                return;
            } catch (Exception e) {
                UserApp.LogE(TAG, "report to " + to + ":" + toPort + " failed: " + e);
            }
        }
    }
}
