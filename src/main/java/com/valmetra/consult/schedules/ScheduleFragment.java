/*
 * Shows the schedule screen: a toolbar, two tabs and a frame that holds either an upcoming or a
 * history child fragment. onCreateView inflates the layout, and initView binds the views, wires
 * the clicks and loads the upcoming tab at once. The stored login JSON then decides which
 * dashboard activity gets its schedule navigation item checked. Tab clicks restyle both tabs and
 * swap the child fragment through loadFragment, while the filter icon posts an event on the global
 * bus for any subscriber.
 */
package com.valmetra.consult.schedules;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.valmetra.consult.R;
import com.valmetra.consult.auth.model.LoginResponse;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.enums.UserType;
import com.valmetra.consult.dashboard.MemberDashboardActivity;
import com.valmetra.consult.dashboard.ProviderDashboardActivity;
import com.valmetra.consult.eventbus.Events;
import com.valmetra.consult.eventbus.GlobalBus;
import com.valmetra.consult.extended.BaseFragment;
import com.valmetra.consult.home.NotificationActivity;
import com.valmetra.consult.schedules.fragment.HistoryScheduleFragment;
import com.valmetra.consult.schedules.fragment.UpComingScheduleFragment;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;

import java.util.List;
import java.util.Objects;

public class ScheduleFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = ScheduleFragment.class.getSimpleName();
    private ImageView mImgToolbarHome, mImgMenu, mImgMenu2;
    private TextView mTvToolbarTitle, mTvUpcoming, mTvHistory;
    private FrameLayout mFlFragment;
    private LinearLayout mLlContent;
    /**
     * An empty Bundle created in initView and passed as arguments to every child fragment this
     * class loads; nothing is put into it here.
     */
    Bundle args;
    /**
     * Hold the child fragment last created for each tab; being static, they are shared by every
     * instance of this fragment.
     */
    private static UpComingScheduleFragment upComingScheduleFragment;
    private static HistoryScheduleFragment historyScheduleFragment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_schedule, container, false);
        initView(view);
        try {
            // Login details are kept as a JSON string in shared preferences and parsed with Gson.
            // A null result, payload or user type skips the block; malformed JSON or a host of
            // another activity class throws and is only logged, so the view is still returned.
            String userDetails = SharedPrefsUtils.getStringPreference(Infrastructure.getBaseActivity(), "userDetails");
            LoginResponse loginResponse = new Gson().fromJson(userDetails, LoginResponse.class);
            if (loginResponse != null && loginResponse.getPayload() != null && loginResponse.getPayload().getUserType() != null) {
                // Members use the member dashboard, while providers and client super admins share
                // the provider dashboard; any other user type leaves the navigation as it is.
                if (UserType.MEMBER.getName(mContext).equals(loginResponse.getPayload().getUserType())) {
                    ((MemberDashboardActivity) Objects.requireNonNull(mContext)).setBottomNavigationViewItemChecked(R.id.navigation_schedule);
                } else if (UserType.PROVIDER.getName(mContext).equals(loginResponse.getPayload().getUserType()) || UserType.CLIENT_SUPER_ADMIN.getName(mContext).equals(loginResponse.getPayload().getUserType())) {
                    ((ProviderDashboardActivity) Objects.requireNonNull(mContext)).setBottomNavigationViewItemChecked(R.id.navigation_schedule);
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onCreateView", e);
        }
        return view;
    }

    @Override
    public void showArrayResult(List result, int requestCode) {

    }

    @Override
    public void showResult(Object result, int requestCode) {

    }

    @Override
    public void onDisplayMessage(String message, int requestCode, int statusCode) {

    }

    /**
     * Runs inside onCreateView, so the upcoming tab is loaded while the view is being created. The
     * notification icon gets an image and a click handler but is hidden, so only the filter icon
     * is reachable from the toolbar.
     */
    private void initView(View view) {
        args = new Bundle();
        mImgToolbarHome = view.findViewById(R.id.imgToolbarHome);
        mTvToolbarTitle = view.findViewById(R.id.tvToolbarTitle);
        mImgMenu = view.findViewById(R.id.imgMenu);
        mImgMenu.setImageResource(R.drawable.ic_notification);
        mImgMenu.setOnClickListener(this);
        mImgMenu.setVisibility(View.GONE);
        mImgMenu2 = view.findViewById(R.id.imgMenu2);
        mImgMenu2.setImageResource(R.drawable.ic_filter);
        mImgMenu2.setOnClickListener(this);
        mTvUpcoming = view.findViewById(R.id.tvUpcoming);
        mTvHistory = view.findViewById(R.id.tvHistory);
        mFlFragment = view.findViewById(R.id.flFragment);
        mLlContent = view.findViewById(R.id.llContent);
        mTvUpcoming.setOnClickListener(this);
        mTvHistory.setOnClickListener(this);
        setDefaultPage();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart so the toolbar shows the schedule icon and title again each time this
        // fragment starts; a failure is only logged.
        try {
            mImgToolbarHome.setImageResource(R.drawable.ic_toolbar_schedule);
            mTvToolbarTitle.setText(R.string.title_schedule);
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onStart", e);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgMenu2:
                Events.FilterActionForSubFragment filterActionForSubFragment = new Events.FilterActionForSubFragment();
                GlobalBus.getBus().post(filterActionForSubFragment);
                break;
            case R.id.imgMenu:
                Intent intent = new Intent(mContext, NotificationActivity.class);
                mContext.startActivity(intent);
                break;
            // Each tab swaps text style and background with the other so the selected one looks
            // like a filled button, then a new child fragment for that tab is created and loaded.
            case R.id.tvUpcoming:
                mTvUpcoming.setTextAppearance(mContext, R.style.ValmetraButtonStyle1);
                mTvHistory.setTextAppearance(mContext, R.style.ValmetraWithoutButtonStyle);
                mTvUpcoming.setBackgroundResource(R.drawable.dr_valmetra_button_1);
                mTvHistory.setBackgroundResource(R.drawable.dr_valmetra_without_border);

                setDefaultPage();
                break;
            case R.id.tvHistory:
                mTvUpcoming.setTextAppearance(mContext, R.style.ValmetraWithoutButtonStyle);
                mTvHistory.setTextAppearance(mContext, R.style.ValmetraButtonStyle1);
                mTvUpcoming.setBackgroundResource(R.drawable.dr_valmetra_without_border);
                mTvHistory.setBackgroundResource(R.drawable.dr_valmetra_button_1);

                historyScheduleFragment = new HistoryScheduleFragment();
                loadFragment(historyScheduleFragment, args);

                break;
        }
    }

    private void setDefaultPage() {
        upComingScheduleFragment = new UpComingScheduleFragment();
        loadFragment(upComingScheduleFragment, args);
    }

    /**
     * Replaces the content of flFragment with the given fragment through the child fragment
     * manager, tagged with its class name. The current fragment is looked up through
     * Infrastructure's fragment manager. When its class name matches the new one, ignoring case,
     * the child back stack is popped first and the fragment is then replaced. Commit is
     * asynchronous, and any exception is logged rather than thrown.
     */
    private void loadFragment(Fragment fragment, Bundle args) {
        if (fragment != null) {
            try {
                Fragment currentFragment = Infrastructure.getFragmentManager().findFragmentById(R.id.flFragment);

                if (currentFragment != null && currentFragment.getClass().getName().equalsIgnoreCase(fragment.getClass().getName())) {
                    ELog.w(TAG, "You are trying to load same Fragment");
                    fragment.setArguments(args);
                    getChildFragmentManager().popBackStackImmediate();
                    getChildFragmentManager().beginTransaction().replace(R.id.flFragment, fragment, fragment.getClass().getName()).commit();
                } else {
                    fragment.setArguments(args);
                    getChildFragmentManager().beginTransaction().replace(R.id.flFragment, fragment, fragment.getClass().getName()).commit();
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in loadFragment", e);
            }
        }
    }


    @SuppressWarnings("unused")
    private void sendDaysToSubFragment(int daysCount) {

    }

}
