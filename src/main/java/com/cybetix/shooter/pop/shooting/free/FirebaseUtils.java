package com.cybetix.shooter.pop.shooting.free;

import android.app.Activity;

/**
 * Keeps a shared instance holding the static Activity from onCreate and a device ID string that
 * starts empty and is set by setDeviceID.
 */
public class FirebaseUtils{
    private static Activity m_Activity;
    private static FirebaseUtils m_Instance = new FirebaseUtils();
    private String m_DeviceID = "";

    public static FirebaseUtils getInstance(){
        return m_Instance;
    }

    public void onInit(){
        
    }

    public void updateData(String node, String data)
    {
    }

    public void setDeviceID(String deviceID){
        m_DeviceID = deviceID;
    }

    public static void onCreate(Activity activity){
        m_Activity = activity;
    }
}
