/*
 * Settings screen for agenda reminders: six switches, one per reminder kind, plus a row that opens
 * the calendar account settings. Each switch starts from a boolean in PAPreference, which is true
 * when unset. Each switch's surrounding row forwards taps to it, so a change arrives in
 * onCheckedChanged whether the row or the switch is touched. That callback maps the switch id to
 * its preference key, and setBooleanValue stores it, sends the screen update and marks the
 * fragment as changed. When the fragment stops, one AGENDA_SETTINGS broadcast is sent if any
 * switch changed.
 */
package com.miui.personalassistant.ui.fragment;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.miui.calendar.api.CalendarAPI;
import com.miui.personalassistant.R;
import com.miui.personalassistant.util.CloudServiceUtil;
import com.miui.personalassistant.util.PAPreference;
import com.miui.personalassistant.util.Util;

import miui.widget.SlidingButton;

@TargetApi(11)
public class AgendaSettingFragment extends Fragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private SlidingButton mBtnAnniversary = null;
    /**
     * Set on the first stored change and never cleared in this class, so every later onStop of
     * this instance also sends the broadcast.
     */
    private boolean mSettingChanged = false;
    private SlidingButton mBtnBirthDay = null;
    private SlidingButton mBtnCountdown = null;
    private SlidingButton mBtnCredit = null;
    private SlidingButton mBtnEB = null;
    private SlidingButton mBtnLoan = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.agenda_setting_fragment, container, false);

        initView(view);

        return view;
    }

    /**
     * Must complete before any tap can be handled, because onClick and onCheckedChanged
     * dereference the button fields these helpers fill.
     */
    private void initView(View view) {

        showCalendarAccountSetting(view);

        showAnniversaryReminder(view);

        showBirthdayReminder(view);

        showCountdownReminder(view);

        showCreditReminder(view);

        showLoanReminder(view);

        showElecbillReminder(view);
    }

    private void showCalendarAccountSetting(View view) {

        view.findViewById(R.id.calendar_account).setOnClickListener(this);
    }

    private void showAnniversaryReminder(View view) {
        view.findViewById(R.id.rl_anniversary_remind).setOnClickListener(this);

        mBtnAnniversary = (SlidingButton) (Object) view.findViewById(R.id.anniversary_remind);
        // The stored value is applied before the listener is attached, so restoring saved state
        // does not reach onCheckedChanged and does not write back, broadcast or set
        // mSettingChanged; the same order holds in the other show helpers.
        mBtnAnniversary.setChecked(PAPreference.getBoolean(getActivity(), "key_anniversary_remind", true));
        mBtnAnniversary.setOnCheckedChangeListener(this);
    }

    private void showBirthdayReminder(View view) {
        view.findViewById(R.id.rl_birthday_remind).setOnClickListener(this);

        mBtnBirthDay = (SlidingButton) (Object) view.findViewById(R.id.birthday_remind);
        mBtnBirthDay.setChecked(PAPreference.getBoolean(getActivity(), "key_birthday_remind", true));
        mBtnBirthDay.setOnCheckedChangeListener(this);
    }

    private void showCountdownReminder(View view) {
        view.findViewById(R.id.rl_countdown_remind).setOnClickListener(this);

        mBtnCountdown = (SlidingButton) (Object) view.findViewById(R.id.countdown_remind);
        mBtnCountdown.setChecked(PAPreference.getBoolean(getActivity(), "key_countdown_remind", true));
        mBtnCountdown.setOnCheckedChangeListener(this);
    }

    private void showCreditReminder(View view) {
        view.findViewById(R.id.rl_credit_remind).setOnClickListener(this);

        mBtnCredit = (SlidingButton) (Object) view.findViewById(R.id.credit_remind);
        mBtnCredit.setChecked(PAPreference.getBoolean(getActivity(), "key_credit_remind", true));
        mBtnCredit.setOnCheckedChangeListener(this);
    }

    private void showLoanReminder(View view) {
        view.findViewById(R.id.rl_loan_remind).setOnClickListener(this);

        mBtnLoan = (SlidingButton) (Object) view.findViewById(R.id.loan_remind);
        mBtnLoan.setChecked(PAPreference.getBoolean(getActivity(), "key_loan_remind", true));
        mBtnLoan.setOnCheckedChangeListener(this);
    }

    private void showElecbillReminder(View view) {
        view.findViewById(R.id.rl_elecbill_remind).setOnClickListener(this);

        mBtnEB = (SlidingButton) (Object) view.findViewById(R.id.elecbill_remind);
        mBtnEB.setChecked(PAPreference.getBoolean(getActivity(), "key_elecbill_remind", true));
        mBtnEB.setOnCheckedChangeListener(this);
    }

    /**
     * Row taps only flip the matching switch; setChecked then fires onCheckedChanged, which does
     * the saving, so this method never writes preferences itself.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_birthday_remind) {
            mBtnBirthDay.setChecked(!mBtnBirthDay.isChecked());
        } else if (id == R.id.rl_anniversary_remind) {
            mBtnAnniversary.setChecked(!mBtnAnniversary.isChecked());
        } else if (id == R.id.rl_countdown_remind) {
            mBtnCountdown.setChecked(!mBtnCountdown.isChecked());
        } else if (id == R.id.rl_credit_remind) {
            mBtnCredit.setChecked(!mBtnCredit.isChecked());
        } else if (id == R.id.rl_loan_remind) {
            mBtnLoan.setChecked(!mBtnLoan.isChecked());
        } else if (id == R.id.rl_elecbill_remind) {
            mBtnEB.setChecked(!mBtnEB.isChecked());
        } else if (id == R.id.calendar_account) {
            // getActivity() returns null once the fragment is detached, and in that case the tap
            // is ignored.
            if (getActivity() != null) {
                CalendarAPI.viewAccountSettingActivity(getActivity(), Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
    }

    /**
     * A null or empty key, which is what onCheckedChanged passes for an unmatched view id, is
     * ignored, so nothing is written, broadcast or marked as changed.
     */
    private void setBooleanValue(String key, boolean value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        PAPreference.setBoolean(getActivity(), key, value);
        mSettingChanged = true;
        // The screen update goes out on every single toggle, while the AGENDA_SETTINGS broadcast
        // waits for onStop.
        Util.sendUpdateScreenBroadcast(getActivity());
        CloudServiceUtil.setUnSync(getActivity(), "4");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stays null for any id not listed below. For example, switching the loan reminder off
        // gives the key "key_loan_remind" with isChecked false.
        String key = null;
        int id = buttonView.getId();
        if (id == R.id.birthday_remind) {
            key = "key_birthday_remind";
        } else if (id == R.id.anniversary_remind) {
            key = "key_anniversary_remind";
        } else if (id == R.id.countdown_remind) {
            key = "key_countdown_remind";
        } else if (id == R.id.credit_remind) {
            key = "key_credit_remind";
        } else if (id == R.id.loan_remind) {
            key = "key_loan_remind";
        } else if (id == R.id.elecbill_remind) {
            key = "key_elecbill_remind";
        }
        setBooleanValue(key, isChecked);
    }

    @Override
    public void onStop() {
        super.onStop();
        // One broadcast per stop however many switches changed; three toggles in one visit still
        // produce a single intent.
        if (mSettingChanged) {
            getActivity().sendBroadcast(new Intent("com.miui.personalassistant.AGENDA_SETTINGS"));
        }
    }
}
