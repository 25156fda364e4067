package com.kwad.sdk.core.deviceid.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdProxiesTest {

  @Test
  public void eachProxyReadsTheIdFromItsVendorsService() {
    assertEquals("msa-1", new MsaIdInterface.MsaIdProxy(
        new VendorService("com.bun.lib.MsaIdInterface", 1, "msa-1")).getMsaId());
    VendorService heytap = new VendorService("com.heytap.openid.IOpenID", 1, "open-2");
    assertEquals("open-2", new OpenIdInterface.OpenIdProxy(heytap).getOpenId("com.velrivex.fzqcc", "key", "OUID"));
    assertEquals("[com.velrivex.fzqcc, key, OUID]", heytap.args.toString());
    assertEquals("sam-3", new SamsungDeviceIdInterface.SamsungDeviceIdProxy(
        new VendorService("com.samsung.android.deviceidservice.IDeviceIdService", 1, "sam-3")).getDeviceId());
    assertEquals("zui-4", new ZuiDeviceIdInterface.ZuiDeviceIdProxy(
        new VendorService("com.zui.deviceidservice.IDeviceidInterface", 1, "zui-4")).getDeviceId());
    assertEquals("asus-5", new AsusDeviceIdInterface.AsusDeviceIdProxy(
        new VendorService("com.asus.msa.SupplementaryDID.IDidAidlInterface", 3, "asus-5")).getDeviceId());
    assertEquals("hw-oaid", new UodisDeviceIdInterface.UodisDeviceIdProxy(uodisService()).getOaid());
  }

  @Test
  public void uodisServiceThatHandsOutAnOaidIsSupported() {
    assertTrue(new UodisDeviceIdInterface.UodisDeviceIdProxy(uodisService()).isSupported());
  }

  private static VendorService uodisService() {
    VendorService service = new VendorService("com.uodis.opendevice.aidl.OpenDeviceIdentifierService", 1, "hw-oaid");
    service.answers.put(2, 0);
    return service;
  }

  /** Stand-in for a vendor's device-id service: answers its own method codes, after the interface token. */
  static class VendorService extends Binder {
    final String descriptor;
    final Map<Integer, Object> answers = new HashMap<>();
    final List<String> args = new ArrayList<>();

    VendorService(String descriptor, int code, String id) {
      this.descriptor = descriptor;
      answers.put(code, id);
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
      if (!answers.containsKey(code)) {
        return false;
      }
      data.enforceInterface(descriptor);
      while (data.dataAvail() > 0) {
        args.add(data.readString());
      }
      reply.writeNoException();
      if (answers.get(code) instanceof Integer) {
        reply.writeInt((Integer) answers.get(code));
      } else {
        reply.writeString((String) answers.get(code));
      }
      return true;
    }
  }
}
