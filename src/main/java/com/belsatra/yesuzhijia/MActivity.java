/*
 * Connects the shared DActivity download handling to BaseDownloadAriaService: one method builds
 * the explicit service intent, the other extracts the service instance from its binder.
 */
package com.belsatra.yesuzhijia;

import android.content.Intent;
import android.os.IBinder;

import com.example.threelibrary.DActivity;
import com.example.threelibrary.service_download.BaseDownloadAriaService;

public class MActivity extends DActivity {

    @Override
    public BaseDownloadAriaService getDownloadAriaService(IBinder binder) {
        // The cast requires the binder to be BaseDownloadAriaService's own MyBinder.
        return ((BaseDownloadAriaService.MyBinder) binder).getService();
    }

    @Override
    public Intent getDownloadAriaServiceIntent() {
        return new Intent(this, BaseDownloadAriaService.class);
    }
}
