package com.velberia.mail.ui;

import android.os.Bundle;
import android.view.View;

import com.velberia.mail.drawer.controller.FolderListController;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.FolderUri;

/**
 * The fragment of the drawer of the main screen: the folder list with the accounts above it,
 * driven by a FolderListController.
 */
public class DrawerFragment extends FolderListFragment {
    private final FolderListController mController = new FolderListController(this);

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        mController.setInstanceFromBundle(getArguments());
    }

    @Override
    protected void onControllerCreateView(Bundle savedState) {
        mController.onCreateView(savedState);
    }

    @Override
    protected void onControllerActivityCreated(ControllableActivity activity) {
        mController.onActivityCreated(activity);
    }

    @Override
    protected void onControllerSaveInstanceState(Bundle outState) {
        mController.onSaveInstanceState(outState);
    }

    @Override
    protected void onControllerDestroy() {
        mController.destroy();
    }

    @Override
    protected void onItemPicked(Object item, int position) {
        mController.viewFolderOrChangeAccount(item, position);
    }

    @Override
    protected View.OnClickListener getButtonListener() {
        return mController;
    }

    @Override
    protected Account[] getAllAccounts() {
        return mController.getAllAccounts();
    }

    @Override
    protected FolderUri getSelectedFolderUri() {
        return mController.getSelectedFolderUri();
    }
}
