/*
 * Stores ints in the private SharedPreferences file "setting" through static methods.
 * m_application must be assigned first, which MainActivity.onCreate does; before that, SetInt
 * drops the write and GetInt returns its default. SetConfigType keeps mConfigType and the stored
 * "AbTest_Setting" value the same.
 */
package com.cybetix.shooter.pop.shooting.free;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class PlayerPrefab
{
    public static  Application m_application = null;
    private static String m_TableName = "setting";
    public static int mConfigType = 0;

    public static void SetConfigType( int configType )
    {
        mConfigType = configType;
        SetInt("AbTest_Setting", configType);
    }

    public static void SetInt( final String key, int value )
    {
        if( m_application == null )
            return;
        SharedPreferences.Editor sharedata = m_application.getSharedPreferences(m_TableName, Context.MODE_PRIVATE).edit();

        sharedata.putInt(key, value);
        // commit writes synchronously on the calling thread, and its success result is ignored.
        sharedata.commit();
    }

    public static int GetInt(final String key, int defaultValue)
    {
        if( m_application == null )
            return defaultValue;
        SharedPreferences sharedata = m_application.getSharedPreferences(m_TableName, Context.MODE_PRIVATE);
        return sharedata.getInt( key, defaultValue );
    }
}
