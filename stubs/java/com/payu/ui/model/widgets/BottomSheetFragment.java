// Stand-in for the PayU checkout UI's bottom sheet (not served under this name): shows the layout
// given as argument "layoutId" and lets the screen that opened it fill it in.
package com.payu.ui.model.widgets;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class BottomSheetFragment extends BottomSheetDialogFragment {
    /** A BottomSheetListener, BindListener or Listener: the screen that fills the sheet in. */
    public Object listener;

    public interface BottomSheetListener {
        void bindEmiSheet(View view, BottomSheetFragment sheet);
    }

    public interface BindListener {
        void bindBottomSheet(View view, BottomSheetFragment sheet);

        void onBottomSheetDismissed();
    }

    public interface Listener {
        void bindSavedCard(View view, BottomSheetFragment sheet);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(requireArguments().getInt("layoutId"), container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        View view = requireView();
        if (listener instanceof BottomSheetListener) ((BottomSheetListener) listener).bindEmiSheet(view, this);
        if (listener instanceof BindListener) ((BindListener) listener).bindBottomSheet(view, this);
        if (listener instanceof Listener) ((Listener) listener).bindSavedCard(view, this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener instanceof BindListener) ((BindListener) listener).onBottomSheetDismissed();
    }
}
