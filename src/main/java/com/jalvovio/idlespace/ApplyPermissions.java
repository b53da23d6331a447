/*
 * Gates entry to UnityPlayerActivity behind runtime permissions. Below API 23 onCreate forwards at
 * once; otherwise it collects whichever of five permissions are not yet granted and requests them
 * in one batch. The system replies through onRequestPermissionsResult. It forwards only when
 * READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE are both granted; otherwise it shows a toast, opens
 * this app's settings page and finishes.
 */
package com.jalvovio.idlespace;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class ApplyPermissions extends Activity {
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult, so results carrying
     * any other code are ignored.
     */
    private static final int REQUEST_PERMISSIONS_CODE = 100;

    /**
     * Filled by checkAndRequestPermissions with the permissions found missing; its size decides
     * between forwarding and requesting.
     */
    private List<String> mNeedRequestPMSList = new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below API 23 permissions are granted at install time, so there is nothing to request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            GoNextActivity();
            Log.i("Apply", "======  API < 23 " + Build.VERSION.SDK_INT);
        } else{
            checkAndRequestPermissions();
            Log.i("Apply", "======  API >= 23 " + Build.VERSION.SDK_INT);
        }
    }

    //跳转下一个页面
    private void GoNextActivity() {
        Intent intent = new Intent();
        intent.setClass(ApplyPermissions.this, UnityPlayerActivity.class);
        ApplyPermissions.this.startActivity(intent);
        // Finishing removes this screen from the back stack, so Back from the next activity does
        // not return here.
        ApplyPermissions.this.finish();
    }

    /**
     * 检查权限，并请求
     */
    private void checkAndRequestPermissions() {
        String[] necessaryPermissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.ACCESS_COARSE_LOCATION
        ,Manifest.permission.WRITE_CALENDAR,Manifest.permission.ACCESS_FINE_LOCATION};
        // 一个个权限判断是否已经申请了
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // Each check adds its array entry in array order, e.g. if only storage and fine
            // location are missing the list becomes WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION.
            mNeedRequestPMSList.add(necessaryPermissions[0]);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(necessaryPermissions[1]);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(necessaryPermissions[2]);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(necessaryPermissions[3]);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(necessaryPermissions[4]);
        }
        // 若list没有元素则表示这些权限全部有了，不需要再次申请
        if (mNeedRequestPMSList.size() == 0) {
            GoNextActivity();
        } else { // 反之，则是部分权限未曾申请过
            //把list转为数组
            String[] permissions = new String[mNeedRequestPMSList.size()];
            // The array is sized to the list, so toArray fills it in place rather than allocating
            // another.
            mNeedRequestPMSList.toArray(permissions);
            //申请那些未申请的权限
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS_CODE);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            // 选择了“始终允许”
            if (hasNecessaryPMSGranted()) {

                GoNextActivity();


            } else { // 选择了“禁止”
                Toast.makeText(this, "应用缺少SDK运行必须的READ_PHONE_STATE、WRITE_EXTERNAL_STORAGE两个权限！请点击\"应用权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();


                // Opens the details page for this package so the user can grant the permissions by
                // hand; because the activity finishes right after, nothing here reacts when the
                // user returns.
                Intent localIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                localIntent.setData(Uri.parse("package:" + getPackageName())); //根据包名打开对应的设置界面
                startActivity(localIntent);
                this.finish();
            }
        }
    }

    //判断是否同意请求的权限
    private boolean hasNecessaryPMSGranted() {
        // Only this subset of the five requested permissions counts as required.
        String[] necessaryPermissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        return (ActivityCompat.checkSelfPermission(this, necessaryPermissions[0]) == PackageManager.PERMISSION_GRANTED)
                && (ActivityCompat.checkSelfPermission(this, necessaryPermissions[1]) == PackageManager.PERMISSION_GRANTED);
    }
    

}
