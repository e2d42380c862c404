/*
 * Lists an account's folders, each with a checkbox, so the user can pick which ones go into a
 * quick-change set kept in MailPrefs per email address as a comma-joined string of folder IDs.
 * setFolderListUri must be called before the activity is created, because onActivityCreated then
 * loads the saved IDs and queries that URI to fill the adapter. Taps toggle IDs in
 * mSelectFolderIDs and set the change flag, and save writes the set back only when that flag is
 * set. Starred, unread and inbox folders always show as checked and cannot be tapped.
 */
package com.velberia.mail.ui;

import android.app.ListFragment;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.mail.preferences.MailPrefs;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.UIProvider;
import com.velberia.email.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ActionBarFolderPickFragment extends ListFragment  implements AdapterView.OnItemClickListener {
    public static final String TAG = "ActionBarFolderPickFragment";

    private static final String SPLIT = ",";

    private FolderListPickAdapter mAdapter;
    private Uri mFolderListUri;
    /**
     * Holds String.valueOf(Folder.id) for each picked folder, the same form that is saved and
     * parsed.
     */
    private Set<String> mSelectFolderIDs = new HashSet<String>();
    private String mEmailAddress;
    public void setFolderListUri(String uri,String emailaddress){
        mFolderListUri = Uri.parse(uri);
        mEmailAddress = emailaddress;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAdapter = new FolderListPickAdapter(getActivity());
        initData();
        setListAdapter(mAdapter);
        getListView().setOnItemClickListener(this);
        // A BitmapDrawable with no bitmap draws nothing, so tapped rows show no highlight.
        getListView().setSelector(new BitmapDrawable());
        getListView().setDivider(null);
        getListView().setBackgroundResource(R.color.lenovo_content_bg_color);
    }

    private  void initData() {
        // The saved selection is loaded before the query so that IDs of duplicate folders can be
        // pruned from it.
        mSelectFolderIDs = getquickChangedFolderIDs(mEmailAddress, getActivity());
        List<Folder> foldders = new ArrayList<Folder>();
        Cursor foldersCursor = null;
        Set<String> folderKeys = new HashSet<String>();
        try {
            foldersCursor = getActivity().getContentResolver().query(mFolderListUri, UIProvider.FOLDERS_PROJECTION,
                    null, null, null);
            if (foldersCursor != null) {
                for (;foldersCursor.moveToNext();) {
                    Folder f = new Folder(foldersCursor);
                    // Folders with the same name and persistentId count as one; for name "Work"
                    // and persistentId "7" the key is "Work7", and only the first such row is
                    // kept.
                    String key = f.name+f.persistentId;
                    if(!folderKeys.contains(key)){
                        foldders.add(f);
                        folderKeys.add(key);
                    }else{
                        // Duplicate folder: drop its id from the saved selection
                        if(mSelectFolderIDs.contains(String.valueOf(f.id))){
                            // Marks the pruned selection as changed so the next save writes it
                            // back without the dropped ID.
                            change = true;
                            mSelectFolderIDs.remove(String.valueOf(f.id));
                        }
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (foldersCursor != null) {
                foldersCursor.close();
            }
        }
        // When the query fails or returns no cursor, the adapter gets an empty list.
        mAdapter.setFoldders(foldders);
    }

    /**
     * Set by any tap, or by pruning in initData, and read by save to skip unchanged writes.
     */
    private boolean change = false;
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        change = true;
        Folder f = (Folder)mAdapter.getItem(position);
        // The new state is the inverse of what isChecked reports now; fixed folders never reach
        // here because their rows are disabled.
        boolean check = !isChecked(f);
        // The row's checkbox is updated directly through its ViewHolder, so the list needs no
        // reload.
        FolderListPickAdapter.ViewHolder holder = (FolderListPickAdapter.ViewHolder)view.getTag();
        holder.folderCheck.setChecked(check);
        if(check){
            mSelectFolderIDs.add(String.valueOf(f.id));
        }else{
            mSelectFolderIDs.remove(String.valueOf(f.id));
        }
    }

    public void save() {
        if(change){
            // For the set {"12", "34"} this writes "12,34," or "34,12,", following the set's
            // iteration order, and an empty set writes "".
            StringBuilder folders = new StringBuilder();
            for(String folderId : mSelectFolderIDs){
                folders.append(folderId).append(SPLIT);
            }
            MailPrefs.get(getActivity()).setQuickChangeFolders(mEmailAddress,folders.toString());
        }
    }

    /**
     * Parses the saved string back into IDs and skips empty pieces; "12,,34," gives {"12", "34"},
     * and a missing or empty value gives an empty set.
     */
    public static Set<String> getquickChangedFolderIDs(String emailAddress, Context context) {
        Set<String> set = new HashSet<String>();
        String savedFolderIds = MailPrefs.get(context).getQuickchangeFolders(emailAddress);
        if(!TextUtils.isEmpty(savedFolderIds)){
            String [] splits = savedFolderIds.split(SPLIT);
            for(int i =0,len= splits.length;i<len;i++){
                if(!TextUtils.isEmpty(splits[i])){
                    set.add(splits[i]);
                }
            }
        }
        return set;
    }
    /**
     * Starred, unread and inbox folders are fixed members of the set and are always shown as
     * checked.
     */
    public boolean isUnChangedFolder(Folder f) {
        return f.isStarredFolder() || f.isUnreadFolder() || f.isInbox();
    }
    public boolean isChecked(Folder f){
        if(isUnChangedFolder(f)){
            return true;
        }else{
            return mSelectFolderIDs.contains(String.valueOf(f.id));
        }
    }

    public class FolderListPickAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context mContext;
        public List<Folder> mFoldders = new ArrayList<Folder>();

        public FolderListPickAdapter(Context context) {
            this.mContext = context;
            mInflater = LayoutInflater.from(context);
        }

        public void setFoldders(List<Folder> folders) {
            mFoldders = folders;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mFoldders.size();
        }

        @Override
        public Object getItem(int position) {
            return mFoldders.get(position);
        }
        @Override
        public boolean isEnabled(int position){
            Folder folder = mFoldders.get(position);
            return !isUnChangedFolder(folder);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.folder_pick_item, null);
                holder = new ViewHolder();
                holder.folderIcon = (ImageView) convertView.findViewById(R.id.graphic);
                holder.folderName = (TextView) convertView.findViewById(R.id.name);
                holder.folderCheck = (CheckBox)convertView.findViewById(R.id.pick);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Folder folder = mFoldders.get(position);
            boolean check = isChecked(folder);
            holder.folderCheck.setChecked(check);
            // An iconResId of -1 falls back to the generic folder icon.
            if (folder.iconResId == -1) {
                holder.folderIcon.setImageResource(R.drawable.ic_folder_unkown);
            } else {
                holder.folderIcon.setImageResource(folder.iconResId);
            }
            holder.folderName.setText(folder.name);

            return convertView;
        }
        /**
         * Caches the row's child views in the view tag, so recycled rows skip findViewById and
         * onItemClick can reach the checkbox.
         */
        public class ViewHolder {
            ImageView folderIcon;
            TextView folderName;
            CheckBox folderCheck;
            TextView emailCount;
        }
    }
}
