/*
 * Looks up a process id tied to a port by walking the running app processes and testing whether
 * the port can be bound locally. The port test does not depend on the process, so when the port is
 * busy the result is the pid of the first listed process whose uid maps to at least one package,
 * and otherwise -1.
 */
package com.galvilio.common.log;

import android.app.ActivityManager;
import android.content.Context;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;

/**
 * 处理某个端口下面进程
 *
 */
public class ProcessHandler {

    /**
     * 通过一个端口，遍历进程， 如果有进程占用端口，则返回  进程ID
     */
    public static int findProcessByPort(Context mContext, int port) {
        // -1 is returned when the port is free or no process qualifies.
        int pid = -1;

        ActivityManager am = (ActivityManager) mContext.getSystemService(mContext.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();

        // The same port test is repeated for each process until one has package names.
        for (ActivityManager.RunningAppProcessInfo process : procInfos) {
            int uid = process.uid;
            String[] procNames = mContext.getPackageManager().getPackagesForUid(uid);

            if (procNames != null && procNames.length > 0) {
                String procName = procNames[0];

                // The result is the same for every process, so a busy port stops the loop at the
                // first process with a package.
                if (isPortInUse(port)) {
                    pid = process.pid;
                    break;
                }
            }
        }
        return pid;
    }

    /**
     * 判断某个端口是否被占用
     */
    private static boolean isPortInUse(int port) {
        try {
            // Binding succeeds only if nothing holds the port; for example, while the web server
            // listens on 8000, the constructor throws and true is returned.
            ServerSocket socket = new ServerSocket(port);
            socket.close();
            return false;
        } catch (IOException e) {
            // Any bind failure counts as in use, not only a port that is taken.
            return true;
        }
    }
}
