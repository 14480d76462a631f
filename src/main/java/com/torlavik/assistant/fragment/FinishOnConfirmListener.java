/*
 * Dialog button callback used by BaseFragment.showErrorDialog. Pressing the button finishes the
 * activity that hosts the fragment, which closes the whole page and not only the dialog.
 */
package com.torlavik.assistant.fragment;

class FinishOnConfirmListener implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {
    final BaseFragment fragment;

    FinishOnConfirmListener(BaseFragment baseFragment) {
        this.fragment = baseFragment;
    }

    @Override
    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction action) {
        this.fragment.getActivity().finish();
    }
}
