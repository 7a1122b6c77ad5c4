/*
 * Stands for com.mediatek.elian.ElianNative, MediaTek's phone-side Wi-Fi provisioning sender
 * (a JNI wrapper over a native library), which no Maven repository here serves. Plain stand-in
 * written from the app's calls (device.dialog.SetWifiDialog, dialog.SetWifiDialog,
 * pannel.SwitchPannel.SetCameraDialog): LoadLib(), new ElianNative(),
 * InitSmartConnection(String, int, int), StartSmartConnection(ssid, password, custom) and
 * StopSmartConnection().
 *
 * It sends NOTHING over radio or network. It only holds what is being broadcast: while a
 * connection is started, the SSID, password and custom text given to StartSmartConnection can be
 * read through the static getters (all null when nothing is being sent), so that a device stand-in on this machine can learn what the
 * phone sent. InitSmartConnection and StopSmartConnection end the broadcast.
 */
package com.mediatek.elian;

public class ElianNative {

    private static final Object LOCK = new Object();

    private static String sSsid = null;
    private static String sPassword = null;
    private static String sCustom = null;

    /**
     * The real class loads its native library here. The stand-in has none to load, so it is
     * always ready.
     */
    public static boolean LoadLib() {
        return true;
    }

    public ElianNative() {
    }

    /**
     * Prepares a new provisioning; whatever was being broadcast stops. The arguments (a target
     * and two version numbers in the app's call: null, 0, 1) choose the radio encoding, which the
     * stand-in does not have.
     */
    public void InitSmartConnection(String target, int version, int protocol) {
        clear();
    }

    /** Starts broadcasting the network name, its password and the custom text (the account). */
    public void StartSmartConnection(String ssid, String password, String custom) {
        synchronized (LOCK) {
            sSsid = ssid;
            sPassword = password;
            sCustom = custom;
        }
    }

    /** Stops broadcasting. */
    public void StopSmartConnection() {
        clear();
    }

    private static void clear() {
        synchronized (LOCK) {
            sSsid = null;
            sPassword = null;
            sCustom = null;
        }
    }

    /** The SSID being broadcast, or null when nothing is. */
    public static String getSsid() {
        synchronized (LOCK) {
            return sSsid;
        }
    }

    /** The password being broadcast, or null when nothing is. */
    public static String getPassword() {
        synchronized (LOCK) {
            return sPassword;
        }
    }

    /** The custom text being broadcast (the app sends its account), or null when nothing is. */
    public static String getCustom() {
        synchronized (LOCK) {
            return sCustom;
        }
    }
}
