/*
 * Shares one device identifier among processes on the same device over a loopback TCP socket, so
 * that each ends up holding the identifier paired with the earliest first-install time it has
 * seen. start records the local identifier and install time, then runs a Server task that tries to
 * bind a port derived from the SDK level. If binding fails, a Client connects to the existing
 * server instead. Each connection exchanges "udid_installTime" lines, and compareUdid on either
 * side adopts the older peer's identifier through Udid.renewUdid. A client that cannot connect
 * after three tries waits and then tries to become the server itself.
 */
package com.misarel.everisk.core.loaderUtils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class UdidSocket {

    /**
     * Every process on the same OS release computes the same port, for example 10029 on SDK 29, so
     * all peers meet there.
     */
    private static final int mPort = Build.VERSION.SDK_INT + 10000;
    private static long mLocalInstallTime;
    private static String mLocalUdid;
    /**
     * Stops the accept loop and the per-connection read loop; it is set when this process falls
     * back to the client role.
     */
    private static boolean mIsServerStopped = false;
    private static ExecutorService mExecutor;
    private static final String mSignDone = "DONE";
    private static final String mSignErr = "ERROR";

    /**
     * Does nothing on a null context, an empty udid, when Utils.isQ() is false, or when the
     * INTERNET permission check returns nonzero. If the package lookup fails, the current time is
     * used, which makes this process look newest in comparisons.
     */
    protected static synchronized void start(Context context, String udid) {

        if (null == context || TextUtils.isEmpty(udid)) { return; }
        if (!Utils.isQ()) { return; }
        if (0 != Utils.getPermissionSafety(Manifest.permission.INTERNET)) { return; }

        mLocalUdid = udid;

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            mLocalInstallTime = packageInfo.firstInstallTime;
        } catch (Exception e) {
            mLocalInstallTime = System.currentTimeMillis();
        }

        // The pool is created once and reused by later start calls; Server and Client schedule
        // each other on it.
        if (null == mExecutor) { mExecutor = Executors.newFixedThreadPool(3); }
        mExecutor.execute(new Server());
    }

    static class Server implements Runnable {

        private Server() {}

        @Override
        public void run() {
            ServerSocket server;

            try {
                server = new ServerSocket(mPort);
            } catch (Exception e) {
                // Port already taken: another process hosts the server, so act as its client
                LogS.d("Establish UDID Server failed, port : " + mPort);
                mIsServerStopped = true;
                mExecutor.execute(new Client());
                return;
            }

            while (!mIsServerStopped) {
                try {

                    final Socket client = server.accept();

                    // Each accepted socket gets its own thread so that accept can keep taking
                    // connections.
                    new Thread() { @Override public void run() { responseClient(client); } }.start();

                } catch (Exception e) {
                }
            }
        }
    }

    static class Client implements Runnable {

        private Client() {}

        @Override
        public void run() {
            int connTime = 0;
            Socket db = null;

            // Makes at most three connection attempts, with Utils.sleep(1) after each failure.
            while (null == db && connTime < 3) {

                try {
                    db = new Socket("localhost", mPort);
                } catch (Exception e) {
                    LogS.d("Connect to UDID Server failed, retry...");
                    connTime++;
                    Utils.sleep(1);
                }
            }

            if (null != db) {

                responseServer(db);

            } else {

                // No server could be reached, so wait, clear the stop flag and try to host the
                // port again.
                Utils.sleep(60);
                mIsServerStopped = false;
                mExecutor.execute(new Server());
            }
        }
    }

    private static void responseServer(Socket client) {

        BufferedReader input = null;
        PrintWriter out = null;

        try {
            input = new BufferedReader(new InputStreamReader(client.getInputStream()));
            out = new PrintWriter(client.getOutputStream(), true);

            String temp;

            // Client side of the exchange: send the local pair, apply the reply unless it is
            // ERROR, then send DONE so the server's read loop ends.
            out.println(mLocalUdid + "_" + mLocalInstallTime);

            temp = input.readLine();
            if (!TextUtils.isEmpty(temp) && !TextUtils.equals(temp.trim(), mSignErr)) { compareUdid(temp); }

            out.println(mSignDone);

        } catch (Exception e) {
        } finally {
            close(input);
            close(out);
            if (null != client) { try { client.close(); } catch (Exception e) { } }
        }
    }

    private static void responseClient(Socket client) {

        BufferedReader input = null;
        PrintWriter out = null;

        try {
            input = new BufferedReader(new InputStreamReader(client.getInputStream()));
            out = new PrintWriter(client.getOutputStream(), true);

            String temp;

            while (!mIsServerStopped) {

                temp = input.readLine();
                // The loop ends on DONE, on an empty line, or at end of stream, where readLine
                // returns null.
                if (TextUtils.isEmpty(temp) || TextUtils.equals(temp.trim(), mSignDone)) { break; }

                out.println(compareUdid(temp));
            }

        } catch (Exception e) {
        } finally {
            close(input);
            close(out);
            if (null != client) { try { client.close(); } catch (Exception e) { } }
        }
    }

    // Takes over the peer's UDID when the peer was installed earlier; otherwise answers with the local "udid_installTime"
    private static synchronized String compareUdid(String data) {

        String temp = null;
        String[] udidTime = null;

        if (!TextUtils.isEmpty(data)) { try { udidTime = data.split("_"); } catch (Exception e) { } }

        // Input must split into exactly two parts with a numeric second part, otherwise the answer
        // is ERROR; an identifier containing "_" is therefore rejected.
        if (null != udidTime && 2 == udidTime.length && !TextUtils.isEmpty(udidTime[1]) && isInteger(udidTime[1])) {

            long remoteInstallTime = Long.valueOf(udidTime[1]);
            // Example: with local "A" at 2000, the peer line "B_1000" wins because 2000 > 1000, so
            // A becomes B and "B_1000" is echoed back. The peer line "B_3000" gets the reply
            // "A_2000", and equal times keep the local value.
            if (mLocalInstallTime > remoteInstallTime && !TextUtils.isEmpty(udidTime[0]) && !TextUtils.equals(mLocalUdid, udidTime[0])) {
                temp = data;
                mLocalUdid = udidTime[0];
                Udid.renewUdid(mLocalUdid);
            } else {
                temp = mLocalUdid + "_" + mLocalInstallTime;
            }
        } else {
            temp = mSignErr;
        }

        return temp;
    }

    private static boolean isInteger(String value) {
        if (null == value || value.length() == 0) { return false; }
        // Accepts an optional leading sign followed by digits.
        return Pattern.compile("^[-\\+]?[\\d]*$").matcher(value).matches();
    }

    private static void close(Closeable c) {
        if (null != c) { try { c.close(); } catch (Exception e) { } }
    }

}
