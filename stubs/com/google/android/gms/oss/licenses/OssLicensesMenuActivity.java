// Stand-in for the open-source licence list of Google Play services, which is not served here: an
// activity that shows the title it was given.
package com.google.android.gms.oss.licenses;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class OssLicensesMenuActivity extends Activity {

    private static String sTitle = "";

    public static void setActivityTitle(String title) {
        sTitle = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(sTitle);
        TextView textView = new TextView(this);
        textView.setText(sTitle);
        setContentView(textView);
    }
}
