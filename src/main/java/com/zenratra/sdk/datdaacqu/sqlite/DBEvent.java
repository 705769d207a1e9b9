/*
 * Holds one stored event row as DBManager reads it back and tests its alignment flag and its
 * session.
 */
package com.zenratra.sdk.datdaacqu.sqlite;

import android.text.TextUtils;

import com.zenratra.sdk.datdaacqu.LogUtils;
import com.zenratra.sdk.datdaacqu.tools.TimeHelper;

import java.util.Map;

public class DBEvent {
    int id ;
    public String event_name ;
    public Map<String,String> event_value ;
    public String appSession ;

    public int checked ;

    /**
     * True only for 1, the value save writes when isAlignTime is set.
     */
    public boolean timeChecked(){
        return (checked == 1);
    }


    public boolean isSameSession(){
        if(TextUtils.isEmpty(appSession))
            return false;
        LogUtils.d(" DBEvent appSession: "+TimeHelper.getAppSession() + "; eventSession: "+appSession);
        return appSession.equals(TimeHelper.getAppSession());
    }
}
