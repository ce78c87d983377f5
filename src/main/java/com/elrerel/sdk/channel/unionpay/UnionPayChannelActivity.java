/*
 * Hosts the UnionPay payment screen. A UnionPayChannelPresenter drives the request, and a
 * cancelable loading dialog is shown while the activity is in the foreground. The activity turns
 * whatever result the presenter reports into an activity result and then finishes. Every result
 * path, including a user cancel, goes through returnResult, which clears the UnionPay SDK's static
 * state with UnionPayUtil.release and hides the dialog.
 */
package com.elrerel.sdk.channel.unionpay;

import android.content.DialogInterface;
import android.os.Bundle;

import com.elrerel.sdk.common.utils.MibiLog;
import com.elrerel.sdk.component.BaseMvpActivity;
import com.elrerel.sdk.component.EntryResultUtils;
import com.elrerel.sdk.mvp.IPresenter;
import com.elrerel.sdk.widget.SimpleProgressDialog;

public class UnionPayChannelActivity extends BaseMvpActivity implements UnionPayContract.UnionPayView{

    public static final String TAG = "UnionPayChannelActivity";

    /**
     * Created lazily by showProgress and reused afterwards; it is dismissed in onPause and
     * onDestroy.
     */
    public SimpleProgressDialog progressDialog;

    @Override
    public IPresenter onCreatePresenter() {
        return new UnionPayChannelPresenter(this);
    }

    @Override
    public void returnResult(int code, String message, Bundle data) {
        MibiLog.d(TAG,"returnResult errorCode : " + code + " ; errorDesc : " + message);
        UnionPayUtil.release();
        showProgress(false,null);
        // The presenter's code is used as the activity result code as it is; for example, success
        // passes -1, which equals Activity.RESULT_OK.
        setResult(code, EntryResultUtils.makeResult(code,message,data));
        finish();
    }

    @Override
    public void onDestroy() {
        if (progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        showProgress(false,null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog is hidden on pause and shown again on every resume, so each time the activity
        // comes back to the foreground the loading dialog returns until returnResult finishes the
        // activity.
        showProgress(true, getString(R.string.mibi_progress_loading));
    }

    private void showProgress(boolean show, String msg){
        if (show){
            if (progressDialog==null){
                progressDialog = new SimpleProgressDialog(this);
                progressDialog.setCanceledOnTouchOutside(false);
                // A back press cancels the dialog, and the listener reports that as code 9837.
                progressDialog.setCancelable(true);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        returnResult(9837,"unionpay cancelled by user",null);
                        finish();
                    }
                });
            }
            progressDialog.setMessage(msg);
            progressDialog.show();
        } else {
            if (progressDialog!=null && progressDialog.isShowing()){
                progressDialog.dismiss();
            } else {
                MibiLog.d(TAG,"mProgressDialog is null or not showing");
            }
        }
    }
}
