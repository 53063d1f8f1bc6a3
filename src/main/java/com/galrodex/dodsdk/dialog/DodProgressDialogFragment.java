/*
 * Shows the same waiting layout as a DialogFragment and keeps one shared instance in a static
 * field. newInstance creates that instance lazily. onCreate sets the style and retains the
 * fragment across configuration changes. onCreateView then removes the title and inflates the
 * layout. show works as a toggle: a fragment that is already added is dismissed rather than shown
 * again.
 */
package com.galrodex.dodsdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.ResourceUtils;

public class DodProgressDialogFragment  extends DialogFragment {
    private static DodProgressDialogFragment dodProgressDialog;
    public static DodProgressDialogFragment newInstance() {
        if (DodProgressDialogFragment.dodProgressDialog == null) {
            DodProgressDialogFragment.setDodProgressDialogFragment(new DodProgressDialogFragment());
        }
        return DodProgressDialogFragment.getInstance();
    }

    public static DodProgressDialogFragment getInstance() {
        return dodProgressDialog;
    }

    public static void setDodProgressDialogFragment(DodProgressDialogFragment dod_dialog) {
        DodProgressDialogFragment.dodProgressDialog = dod_dialog;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DodSdkLogger.d("dodsdk","DodProgressDialogFragment: onCreate");
        // The retained fragment survives activity recreation, so the static field and the live
        // fragment stay the same object.
        setRetainInstance(true);
        // The fragment is attached by onCreate, so getActivity is available for resolving the
        // style id.
        setStyle(STYLE_NORMAL, ResourceUtils.getStyleId(getActivity().getApplicationContext(), "CustomDialog"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this runs before the view
        // is returned.
        getDialog().requestWindowFeature(STYLE_NO_TITLE);
        //获取界面
        return inflater.inflate(ResourceUtils.getLayoutId(getActivity().getApplicationContext(), "dod_waiting_progress"), null);
    }

    /**
     * Sets cancelability on the shared instance, creating it if needed, and not necessarily on
     * this object.
     */
    public DodProgressDialogFragment setDialogCancelable(final boolean cancel) {
        DodProgressDialogFragment dialog = newInstance();
        dialog.setCancelable(cancel);
        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A second show while the fragment is added closes it instead, using the
        // state-loss-tolerant dismiss.
        if (!isAdded())
        {
            super.show(manager, tag);
        }else
        {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();

    }
}
