package com.netease.cain.forum.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.netease.cain.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The picture picker as the composers open it (an intent for SetPictureActivity, for a result).
 * The camera and the gallery are other apps: here the test gives their answers.
 */
@RunWith(RobolectricTestRunner.class)
public class SetPictureActivityTest {

    @Before
    public void setUp() {
        // a device with its storage mounted (Robolectric's reports none)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // One JVM runs every test, where a device runs one process: StoragePaths laid out its
        // files under the storage of the test that loaded it first, and FileProvider kept the
        // roots it read then. This test's device has that storage, and its FileProvider reads
        // its roots anew.
        ShadowEnvironment.setExternalStorageDirectory(new File(SetPictureActivity.imagePath).getParentFile().toPath());
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    private SetPictureActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetPictureActivity.class);
        return Robolectric.buildActivity(SetPictureActivity.class, intent).setup().get();
    }

    /** The system's permission dialog, answered. */
    private static void answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // the request went to the system's permission controller
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @Test
    public void cameraAndGalleryEachReturnAPicturePath() {
        SetPictureActivity camera = open();
        camera.findViewById(R.id.text_camera).performClick();
        assertTrue(Arrays.asList(shadowOf(camera).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));
        answerPermissions(camera, true);
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.netease.cain.provider", output.getAuthority());
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertEquals(SetPictureActivity.imagePath, shadowOf(camera).getResultIntent().getStringExtra("PIC_PATH"));

        SetPictureActivity gallery = open();
        gallery.findViewById(R.id.text_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        shadowOf(gallery).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///sdcard/DCIM/boss.png")));
        assertEquals("/sdcard/DCIM/boss.png", shadowOf(gallery).getResultIntent().getStringExtra("PIC_PATH"));
    }

    @Test
    public void aDeniedPermissionOrACancelledPickReturnsNothing() {
        SetPictureActivity camera = open();
        camera.findViewById(R.id.text_camera).performClick();
        answerPermissions(camera, false);
        assertNull(shadowOf(camera).getNextStartedActivityForResult());

        // an interrupted request, which the system answers with empty arrays
        SetPictureActivity interrupted = open();
        interrupted.findViewById(R.id.text_camera).performClick();
        int requestCode = shadowOf(interrupted).getLastRequestedPermission().requestCode;
        shadowOf(interrupted).getNextStartedActivityForResult();
        interrupted.onRequestPermissionsResult(requestCode, new String[0], new int[0]);
        assertNull(shadowOf(interrupted).getNextStartedActivityForResult());

        SetPictureActivity gallery = open();
        gallery.findViewById(R.id.text_gallery).performClick();
        answerPermissions(gallery, true);
        ShadowActivity.IntentForResult pick = shadowOf(gallery).getNextStartedActivityForResult();
        shadowOf(gallery).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertFalse(gallery.isFinishing());
        assertNull(shadowOf(gallery).getResultIntent());
    }
}
