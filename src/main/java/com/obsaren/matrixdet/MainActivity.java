/*
 * Hosts the main layout. On KitKat and later, it lets the window draw without system-bar limits
 * and with a translucent navigation bar, then installs the layout's framework Toolbar as the
 * action bar and shows the title on it.
 */
package com.obsaren.matrixdet;

import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    Toolbar toolbar;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // These window flags are added before super.onCreate and before the content view is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        // setActionBar is the framework call that takes an android.widget.Toolbar, matching the
        // Toolbar imported here.
        setActionBar(toolbar);
        toolbar.setTitle(R.string.title);
    }
}
