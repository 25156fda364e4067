/*
 * Hand-built Binder proxy offering two calls on one remote service that share the same interface
 * descriptor. Transaction 1 returns a string, and transaction 2 returns an int that is mapped to a
 * boolean. Errors in either call are logged rather than thrown.
 */
package com.kwad.sdk.core.deviceid.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.kwad.sdk.core.log.ErrorLogger;

public interface UodisDeviceIdInterface extends IInterface {
  final class UodisDeviceIdProxy implements UodisDeviceIdInterface{
    private IBinder remote;

    @Override
    public IBinder asBinder() {
      return remote;
    }

    public String getOaid() {
      // 新建parcel对象，data用来传输数据给服务端，reply用来获取服务端返回结果
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try {
        // 设置interfaceToken是用来验证的
        data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
        // remote就是要提供服务的引用，transact方法代表要调用这个客户端服务的某个方法，第一个参数是方法的标记，通过它服务端知道要调用哪个方法，之后两个参数分别是传递的数据和接受返回的数据，第四个参数一般为0，这样服务端的返回值才会写到reply中。
        remote.transact(1, data, reply, 0);
        // 读取read，如果有异常，会抛出来
        reply.readException();
        // 读取服务端返回的数据
        return reply.readString();
      } catch (Exception e) {
        ErrorLogger.printStackTrace(e);
      } finally {
        data.recycle();
        reply.recycle();
      }
      return null;
    }

    public UodisDeviceIdProxy(IBinder binder) {
      remote = binder;
    }

    public boolean isSupported() {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      // Starts false, so any thrown exception leaves the answer as unsupported.
      boolean result = false;
      try {
        data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
        remote.transact(2, data, reply, 0);
        reply.readException();
        // Only a reply int of 0 counts as supported: 0 gives true, while 1 or any other value
        // gives false.
        result = reply.readInt() == 0;
      } catch (Exception e) {
        ErrorLogger.printStackTrace(e);
      } finally {
        data.recycle();
        reply.recycle();
      }
      return result;
    }
  }
}
