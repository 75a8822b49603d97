/*
 * Holds back the subclass's ok() until every permission in myperms is granted. onCreate either
 * calls ok() at once or asks through EasyPermissions with request code 111. The system result is
 * forwarded to EasyPermissions, which calls onPermissionsGranted or onPermissionsDenied. While any
 * permission is still missing, a non-cancelable dialog offers the app's settings page (request
 * code 12) or closes the activity. Coming back from settings checks again, and then either calls
 * ok() or shows the dialog again.
 */
package me.draridor.chopsticks;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class PermissionActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Every entry must be granted before ok() runs, so adding a permission here makes ok() wait
     * for it as well.
     */
    public String[] myperms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};

    public abstract void ok();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!EasyPermissions.hasPermissions(this, myperms)) {
            EasyPermissions.requestPermissions(this, "是否要獲取權限", R.string.permission_ok, R.string.permission_no, 111, myperms);
        } else {
            ok();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding EasyPermissions never calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        for(String perm :perms){
            U.log(PermissionActivity.class.getSimpleName(), "perm= "+perm);
        }
        Log.e(PermissionActivity.class.getSimpleName(), "onPermissionsGranted");
        // The granted list can cover only some of the requests, so the full set is checked again;
        // a partial grant only logs here.
        if (EasyPermissions.hasPermissions(this, myperms)) {
            ok();
        } else {
            Log.e(PermissionActivity.class.getSimpleName(), "onPermissionsGranted but have mistakes");
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // The dialog appears only if something in myperms is still missing.
        if (!EasyPermissions.hasPermissions(this, myperms)) {
            showDialogWhenUserDenied("請給予權限，以使用APP功能", "確定", "離開");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(PermissionActivity.class.getSimpleName(), "onActivityResult. requestCode, resultCode= "+requestCode+","+resultCode);
        // The code 12 matches navigateToSettingPage; the settings screen's resultCode carries no
        // meaning, so only the permission check decides.
        if (requestCode == 12) {
            if (!EasyPermissions.hasPermissions(this, myperms)) {
                showDialogWhenUserDenied("請給予權限，以使用APP功能", "確定", "離開");
            } else {
                ok();
            }
        }
    }

    /**
     * Show a dialog to alert user, that there are features that he has to turn on. We navigate him
     * to the app settings for our app
     * @param requiredFeatureMsg Message of the features denied.
     * @param openSettingsButton String for the positive button
     * @param closeAppButton String for the negative button
     */
    private void showDialogWhenUserDenied(String requiredFeatureMsg, String openSettingsButton, String closeAppButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(requiredFeatureMsg)
                .setPositiveButton(openSettingsButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        navigateToSettingPage();
                    }
                })
                .setNegativeButton(closeAppButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        // Being non-cancelable, the dialog can't be dismissed with back or an outside tap, which
        // would leave the activity without its permissions and without ok() being called.
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    private void navigateToSettingPage() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI opens this app's own details page in system settings, where the user can
        // grant the permissions by hand.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 12);
    }
}
