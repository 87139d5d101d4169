/*
 * A screen with three ButterKnife-bound buttons: one hands a patch file from external storage to
 * Tinker, one clears applied Tinker patches, and one shows a toast. onClick chooses the action
 * from the clicked view's id.
 */
package com.netease.cain.tinker;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.cain.R;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

/**
 * 测试热修复
 */
public class TinkerTestActivity extends AppCompatActivity {

    @BindView(R.id.btnLoad)
    Button btnLoad;
    @BindView(R.id.btnToast)
    Button btnToast;
    @BindView(R.id.cleanPatch)
    Button cleanPatch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // Binding has to come after setContentView so the button ids exist in the inflated layout.
        ButterKnife.bind(this);
    }



    @OnClick({R.id.btnLoad, R.id.cleanPatch, R.id.btnToast})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLoad:
                // The patch is expected as patch_signed_7zip.apk in the external storage root; the
                // path is logged and then passed to TinkerInstaller.
                String path = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/patch_signed_7zip.apk";
                Log.w("patch path", path);
                TinkerInstaller.onReceiveUpgradePatch(getApplicationContext(), path);
                break;
            case R.id.cleanPatch:
                Tinker.with(getApplicationContext()).cleanPatch();
                break;
            case R.id.btnToast:
                Toast.makeText(this, "33333335555555555- bug", Toast.LENGTH_LONG).show();
                break;
        }
    }
}
