/*
 * Shows a waiting dialog styled by the "CustomDialog" style and filled with the
 * "dod_waiting_progress" layout, both looked up by name at runtime. One shared dialog is kept in a
 * static field: newInstance builds it only while the field is null, so later calls get back the
 * dialog built with the first Context. The setter can replace or clear that shared dialog.
 */
package com.galrodex.dodsdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.ResourceUtils;

public class DodActivityProgressDialog extends Dialog {
    /**
     * Shared dialog; stays null until newInstance or the setter stores one.
     */
    private static DodActivityProgressDialog dodProgressDialog;

    public static DodActivityProgressDialog getDodProgressDialog() {
        return dodProgressDialog;
    }

    public static void setDodProgressDialog(DodActivityProgressDialog dod_dialog) {
        DodActivityProgressDialog.dodProgressDialog = dod_dialog;
    }

    /**
     * The given context is used only when no dialog is stored yet; otherwise it is ignored.
     */
    public static DodActivityProgressDialog newInstance(Context context) {
        if (DodActivityProgressDialog.dodProgressDialog == null) {
            DodActivityProgressDialog.setDodProgressDialog(new DodActivityProgressDialog(context));
        }
        return DodActivityProgressDialog.getDodProgressDialog();
    }

    public DodActivityProgressDialog(Context context) {
        super(context,  ResourceUtils.getStyleId(context, "CustomDialog"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DodSdkLogger.d("dodsdk","showProgressDialog: onCreate");
        // Content is set here so the layout is inflated only when the dialog is first created.
        setContentView(ResourceUtils.getLayoutId(getContext(), "dod_waiting_progress"));
    }

    /**
     * Acts on the static shared dialog, which need not be this object, and returns null when none
     * is stored.
     */
    public DodActivityProgressDialog setDialogCanceledOnTouchOutside(boolean cancel) {
        if (null == dodProgressDialog) {
            return null;
        } else {
            dodProgressDialog.setCanceledOnTouchOutside(cancel);
            return dodProgressDialog;
        }

    }
}
