/*
 * Backs the drop-down list of saved accounts on a login screen, each row showing an account's
 * passport and a delete icon. The constructors take references to the screen's input views and
 * popup, each filling a different set of fields and leaving the rest null. Tapping a name makes it
 * the platform's current user, copies the name and password into the inputs and closes the popup.
 * Tapping delete removes the account's stored data and its list entry; when the list empties, the
 * selector is hidden and the screen either switches activity or clears the name field.
 */
package com.fennerix.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennerix.proxy.framework.util.AppUtil;
import com.fennerix.proxy.framework.util.UserData;
import com.fennerix.sdk.DKMPlatform;
import com.fennerix.sdk.activity.AccountLoginActivity;
import com.fennerix.util.base.ResourcesUtil;

import java.util.ArrayList;

public class LoginAdapter extends BaseAdapter {
    /**
     * The constructors replace this empty list with the caller's list itself, so removals made
     * here are visible to the caller too.
     */
    private ArrayList<UserData> mUsers = new ArrayList<UserData>();
    private Context context;

    private TextView mUserName;
    private TextView mPassword;
    private static final String TAG = "LoginAdapter";
    private String activityName;
    private LinearLayout llPassword;
    private PopupWindow popView;
    private LinearLayout llUserName;
    private ImageView mAccountSelect;

    private CheckBox cb_mindPassword;
    private ImageView iv_password_delete;
    private TextView mBind;

    /**
     * The only constructor that stores mBind.
     */
    public LoginAdapter(TextView mBind,String activityName, Context context, ArrayList<UserData> mUsers, TextView mUserName, TextView mPassword, LinearLayout llUserName, LinearLayout llPassword,  ImageView iv_password_delete,CheckBox cb_mindPassword, ImageView mAccountSelect, PopupWindow popView) {
        this.mBind = mBind;
        this.mUsers = mUsers;
        this.activityName = activityName;
        this.context = context;
        this.mUserName = mUserName;
        this.mPassword = mPassword;
        this.llUserName = llUserName;
        this.llPassword = llPassword;
        this.iv_password_delete = iv_password_delete;
        this.cb_mindPassword = cb_mindPassword;
        this.popView = popView;
        this.mAccountSelect = mAccountSelect;
    }

    public LoginAdapter(String activityName, Context context, ArrayList<UserData> mUsers, TextView mUserName, TextView mPassword, LinearLayout llUserName, LinearLayout llPassword,  ImageView iv_password_delete,CheckBox cb_mindPassword, ImageView mAccountSelect, PopupWindow popView) {
        this.mUsers = mUsers;
        this.activityName = activityName;
        this.context = context;
        this.mUserName = mUserName;
        this.mPassword = mPassword;
        this.llUserName = llUserName;
        this.llPassword = llPassword;
        this.iv_password_delete = iv_password_delete;
        this.cb_mindPassword = cb_mindPassword;
        this.popView = popView;
        this.mAccountSelect = mAccountSelect;
    }
    /**
     * Leaves llUserName and llPassword null, so checkGusetname skips their background changes.
     */
    public LoginAdapter(String activityName, Context context, ArrayList<UserData> mUsers, TextView mUserName, TextView mPassword, ImageView iv_password_delete,CheckBox cb_mindPassword, ImageView mAccountSelect, PopupWindow popView) {
        this.mUsers = mUsers;
        this.activityName = activityName;
        this.context = context;
        this.mUserName = mUserName;
        this.mPassword = mPassword;
        this.iv_password_delete = iv_password_delete;
        this.cb_mindPassword = cb_mindPassword;
        this.popView = popView;
        this.mAccountSelect = mAccountSelect;
    }

    /**
     * Leaves activityName null, so emptying the list clears the name field instead of switching
     * activity.
     */
    public LoginAdapter(Context context, ArrayList<UserData> mUsers, TextView mUserName, TextView mPassword, CheckBox cb_mindPassword, ImageView mAccountSelect, PopupWindow popView) {

        this.mUsers = mUsers;
        this.context = context;
        this.mUserName = mUserName;
        this.mPassword = mPassword;
        this.cb_mindPassword = cb_mindPassword;
        this.popView = popView;
        this.mAccountSelect = mAccountSelect;
    }

    /**
     * Click handlers read popView when a tap happens, so a popup set here after construction is
     * the one they dismiss.
     */
    public void setPopView(PopupWindow popView) {
        this.popView = popView;
    }

    @Override
    public int getCount() {
        return mUsers.size();
    }

    @Override
    public Object getItem(int i) {
        return mUsers.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            // The holder caches the delete icon and text view so a reused row skips the
            // findViewById lookups.
            view = LayoutInflater.from(context).inflate(ResourcesUtil.getLayoutId(context, "wd_login_dropdown_item"), null);
            viewHolder.btn = (ImageView) view.findViewById(ResourcesUtil.getViewID(context, "wd_login_dropdown_delete"));
            viewHolder.tv = (TextView) view.findViewById(ResourcesUtil.getViewID(context, "wd_login_dropdown_text"));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final UserData userData = mUsers.get(position);

        viewHolder.tv.setText(userData.getPassport());

        // Listeners are replaced on every bind, so a reused row acts on the account it now shows
        // rather than the one it showed before.
        viewHolder.tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The platform user is set first, then the inputs are filled, then the popup
                // closes.
                DKMPlatform.getInstance().setUserData(userData);
                checkGusetname(userData);
                popView.dismiss();
            }
        });
        // The position is captured at bind time; notifyDataSetChanged after removal rebinds the
        // rows so later taps use current positions.
        viewHolder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUsers == null || mUsers.size() < 1) {
                    return;
                }
                AppUtil.deleteDataFile(mUsers.get(position));

                // Only runs when a password field was supplied and the deleted passport equals the
                // text in the name field.
                if(mPassword != null&&mUsers.get(position).getPassport().equals(mUserName.getText().toString())){
                    AppUtil.getUserData();
                }

                // Removes by index, not by object.
                mUsers.remove(position);

                // Removing the last saved account hides the account selector
                if (mUsers.size() < 1) {
                    mAccountSelect.setVisibility(View.INVISIBLE);
                    popView.dismiss();
                    // The activity is matched by its name string, and context must then be that
                    // activity for the cast to work; returning here skips notifyDataSetChanged.
                    if(activityName!=null&&activityName.equals("AccountLoginActivity")){
                        ((AccountLoginActivity)context).gotoFirstLoginActivity();
                        return;
                    }else{
                        mUserName.setText(null);
                    }
                }

                notifyDataSetChanged();
            }
        });

        return view;
    }
    /**
     * Returns true in every case; it enables the inputs and gives the supplied containers the
     * "wd_edit_text_active" background.
     */
    private boolean checkGusetname(UserData userData) {
        mUserName.setText(userData.getPassport());
        if (llUserName != null) {
            llUserName.setBackgroundResource(ResourcesUtil.getDrawableId(context, "wd_edit_text_active"));
        }
        mUserName.setEnabled(true);

            // The password field may be null with the first three constructors' callers or any
            // other, so it is only filled when supplied.
            if(mPassword!=null) {
                mPassword.setText(userData.getPassword());
                mPassword.setEnabled(true);
            }

        if (llPassword != null) {
            llPassword.setBackgroundResource(ResourcesUtil.getDrawableId(context, "wd_edit_text_active"));
        }
        return true;
    }


    class ViewHolder {
        private ImageView btn;
        private TextView tv;
    }
}
