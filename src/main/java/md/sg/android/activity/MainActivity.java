package md.sg.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import md.sg.android.R;
import md.sg.android.fragment.wz.WzManager;
import md.sg.android.service.AppLanguageService;

/**
 * The main screen: its footer switches between the sections, each shown through the WzManager
 */
public class MainActivity extends AppCompatActivity {

    private WzManager wzManager;

    public static void startNewTask(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLanguageService.initAppLocale(this);
        setContentView(R.layout.root_main_layout);
        wzManager = new WzManager(getApplicationContext(), findViewById(R.id.layout_root), getSupportFragmentManager());
    }
}
