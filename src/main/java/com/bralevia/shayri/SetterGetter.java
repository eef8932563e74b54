package com.bralevia.shayri;

import android.app.Activity;
import android.content.Context;

/**
 * Process-wide static holders that pass the activity, context and theme colour between screens. Each
 * getter returns null until its setter has run, and otherwise the value set most recently by any
 * caller.
 */
public class SetterGetter {

    static Context context;
    static String themeColor;
    static Activity activity;
    
    public static Activity getActivity() {
        return activity;
    }

    public static void setActivity(Activity activity) {
        SetterGetter.activity = activity;
    }

    public static void setContext(Context context) {
        SetterGetter.context = context;
    }

    public static void setThemeColor(String themeColor) {
        SetterGetter.themeColor = themeColor;
    }
    
    public static Context getContext()
    {
        return context;
    }

    public static String getThemeColor() {
        return themeColor;
    }

}
