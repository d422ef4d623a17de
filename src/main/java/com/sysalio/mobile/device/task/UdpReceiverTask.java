/*
 * Listens for UDP datagrams on port 17126 on a background thread and hands each one, decoded as a
 * string, to a registered callback on the Android main thread. Callers get the shared instance
 * from getInstance, set a callback, call register to start receiving, and call unRegister to drop
 * the callback. The callback field is written by callers and read from the receive thread. start
 * is synchronized and guarded by isReceivering, so register starts a second receive thread only
 * after a failed bind has cleared the flag.
 */
package com.sysalio.mobile.device.task;

import android.os.Handler;
import android.os.Looper;

import com.sysalio.mobile.common.utils.Logger;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

public class UdpReceiverTask {

    /**
     * Created and bound by the receive thread, not by the constructor; it stays null until the
     * first start runs.
     */
    private DatagramSocket udpServerSocket;

    /**
     * Checked before each receive; register sets it to true before calling start.
     */
    private boolean isStart = true;

    /**
     * Declared volatile because start sets it under the lock while the receive thread clears it
     * after a bind failure.
     */
    private volatile boolean isReceivering = false;

    private CallBack callback;

    private InetSocketAddress socketAddress = new InetSocketAddress(17126);

    private static UdpReceiverTask singleton = null;

    private UdpReceiverTask() {}

    /**
     * The second null check, made inside the class lock, stops two threads racing on the first
     * call from each constructing an instance.
     */
    public static UdpReceiverTask getInstance() {
        if (singleton == null) {
            synchronized (UdpReceiverTask.class) {
                if (singleton == null) {
                    singleton = new UdpReceiverTask();
                }
            }
        }
        return singleton;
    }


    public void setCallback(CallBack callback) {
        this.callback = callback;
    }

    private synchronized void start() {
        Logger.d("jing", "isReceivering="+isReceivering);
        // The flag is cleared only when binding fails, so once a receive thread is running, later
        // register() calls start no new one.
        if (!isReceivering) {
            isReceivering = true;
            Logger.d("jing", "11111111");
            new Thread(new Runnable() {

                @Override
                public void run() {

                    Logger.d("jing", "2222222");
                    // Datagrams longer than 1024 bytes are cut to this buffer's size by receive.
                    byte[] buffer = new byte[1024];
                    try {
                        Logger.d("jing" , "3333333 ="+udpServerSocket);
                        if (udpServerSocket != null) {
                            Logger.d("jing", "udpServerSocket ="+udpServerSocket.isClosed());
                        }
                        // If the port is already bound, this throws SocketException. That lands in
                        // the outer catch, which clears isReceivering so a later register can
                        // retry, and reports taskStop(true).
                        udpServerSocket = new DatagramSocket(17126);
                        udpServerSocket.setReuseAddress(true);
                        isReceivering = true;
                        DatagramPacket datagramPacket = new DatagramPacket(buffer, buffer.length);
                        Logger.d("jing", "4444444");
                        while (isStart) {
                            try {
                                Logger.d("jing", "5555555");
                                udpServerSocket.receive(datagramPacket);
                                // Only the received length is decoded, using the platform default
                                // charset, so unused buffer bytes are never included in the
                                // string.
                                final String str = new String(datagramPacket.getData(),0,datagramPacket.getLength());

                                if (callback !=null) {
                                    // The callback is checked again inside the posted runnable
                                    // because unRegister may set it to null between the post and
                                    // the run on the main thread.
                                    Handler uiHandler = new Handler(Looper.getMainLooper());
                                    uiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (callback != null) {
                                                callback.receiver(str);
                                            }
                                        }
                                    });
                                }
                            }catch (Exception e) {
                                // A single failed receive calls taskStop(true) directly on the
                                // receive thread, not posted to the main thread, and the loop
                                // keeps going while isStart is true.
                                if (callback!=null) {
                                    callback.taskStop(true);
                                }
                                e.printStackTrace();
                            }
                        }
                        Logger.d("jing", "66666666");
                        if (callback!=null) {
                            callback.taskStop(true);
                        }
                    } catch (SocketException e) {
                        Logger.d("jing","77777777 = "+udpServerSocket);
                        isReceivering = false;
                        e.printStackTrace();
                        if (callback!=null) {
                            callback.taskStop(true);
                        }
                    }
                }
            }).start();
        }
    }

    public void register() {
        Logger.d("jing", "register()");
        this.isStart = true;
        start();
    }
    /**
     * Clears only the callback and leaves the thread and socket running. A later setCallback
     * therefore resumes delivery without another register.
     */
    public void unRegister() {
        callback = null;
    }

    /**
     * receiver gets each datagram as text on the main thread. Every path in this class calls
     * taskStop with true, some of them from the receive thread.
     */
    public interface CallBack {
        public void receiver(String data);
        public void taskStop(boolean isStop);
    }
}
