package com.sysalio.mobile.im.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysalio.mobile.R;

/**
 * Bottom-sheet menu of actions on one contact (delete, cancel); each tap goes to the listener the
 * caller set, which also closes the menu.
 */
public class IMContactOperateFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    private View tv_delete, tv_cancel;

    private View.OnClickListener deleteClickListener, cancelClickListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.im_fragment_contact_operate, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_delete = view.findViewById(R.id.tv_delete);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_delete.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == tv_delete && deleteClickListener != null) {
            deleteClickListener.onClick(v);
        } else if (v == tv_cancel && cancelClickListener != null) {
            cancelClickListener.onClick(v);
        }
    }

    public IMContactOperateFragment setDeleteClickListener(View.OnClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
        return this;
    }

    public IMContactOperateFragment setCancelClickListener(View.OnClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
        return this;
    }
}
